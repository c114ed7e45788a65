/*
 * Drives MainActivity as a user would, on the data of the app's own JSON assets. Each test clears
 * the open-helper singleton and builds the activity through Robolectric's full start-up. It then
 * reads rows by asking the list's adapter for each view and clicks views inside them. tap idles
 * the main looper after each click, so messages the adapters post to mHandler are handled before
 * the next assertion.
 */
package com.valrivik.newspaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrivik.dao.DatabaseTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts MainActivity as Android does and goes through its screens: regions, countries, papers,
 * the reader, history and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity;
	ListView list;
	WebView webView;

	@Before
	public void start() throws Exception {
		DatabaseTest.forgetOpenHelper();
		// setup takes the activity through create, start and resume to a visible state, so
		// onCreate has loaded the assets and shown the region list.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.listView);
		webView = (WebView) activity.findViewById(R.id.webView);
	}

	List<View> rows() {
		List<View> rows = new ArrayList<View>();
		// Each row is made fresh with no view to reuse, so every item can be read even though
		// nothing is laid out on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	List<String> texts(int textId) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows()) {
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	void tap(String text, int textId, int clickId) {
		// If no row has the text, indexOf gives -1 and get throws, so a missing name fails the
		// test. The text view and the clicked view can differ: a country row shows its name in
		// txtCountryName but is tapped on country_layout.
		rows().get(texts(textId).indexOf(text)).findViewById(clickId).performClick();
		// Without this, the message posted by the click would still be waiting, and the list would
		// be unchanged when the test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void openPaper(String country, String paper) {
		// Always goes through Europe, so only a European country works here.
		tap("Europe", R.id.btnRegion, R.id.btnRegion);
		tap(country, R.id.txtCountryName, R.id.country_layout);
		tap(paper, R.id.btnNewsPaper, R.id.btnNewsPaper);
	}

	@Test
	public void regionsAreListedSorted() {
		assertEquals(Arrays.asList("Asia", "Europe", "United States"), texts(R.id.btnRegion));
	}

	@Test
	public void countriesAreSortedWithNationalFirstAndFlagsCached() {
		tap("Europe", R.id.btnRegion, R.id.btnRegion);
		assertEquals(Arrays.asList("France", "Germany", "United Kingdom"), texts(R.id.txtCountryName));

		// The Regions button sets its adapter directly rather than by message, so no idle is
		// needed.
		activity.findViewById(R.id.btnRegions).performClick();
		tap("United States", R.id.btnRegion, R.id.btnRegion);
		// National comes first, ahead of the alphabetical rest.
		assertEquals(Arrays.asList("National", "California", "Texas"), texts(R.id.txtCountryName));
		for (View row : rows()) {
			assertNotNull(((ImageView) row.findViewById(R.id.CountryImageView)).getDrawable());
		}
		// Drawing the rows fills the cache, keyed by asset path such as Flag/us.png.
		assertNotNull(MainActivity.mMemoryCache.get("Flag/us.png"));
		assertNotNull(MainActivity.mMemoryCache.get("Flag/us-tx.png"));
	}

	@Test
	public void papersAreSortedAndACountryWithoutPapersShowsNone() {
		tap("Europe", R.id.btnRegion, R.id.btnRegion);
		tap("United Kingdom", R.id.txtCountryName, R.id.country_layout);
		assertEquals(Arrays.asList("The Guardian", "The Times"), texts(R.id.btnNewsPaper));

		activity.findViewById(R.id.btnRegions).performClick();
		tap("Asia", R.id.btnRegion, R.id.btnRegion);
		// A country with no papers gives an empty list rather than an error.
		tap("Nauru", R.id.txtCountryName, R.id.country_layout);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aPaperOpensInTheReaderAndIsRecordedOnce() {
		openPaper("France", "L'Équipe");
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("https://www.lequipe.fr", shadowOf(webView).getLastLoadedUrl());

		activity.onBackPressed();
		assertEquals(View.VISIBLE, list.getVisibility());
		// Opening the same paper a second time leaves history at one row.
		tap("L'Équipe", R.id.btnNewsPaper, R.id.btnNewsPaper);
		assertEquals(1, MainActivity.database.getAllHistory().size());
		assertEquals("L'Équipe", MainActivity.database.getAllHistory().valueAt(0).get(0));
	}

	@Test
	public void historyListsPapersNewestFirstAndOpensOne() {
		openPaper("France", "Le Monde");
		activity.onBackPressed();
		tap("L'Équipe", R.id.btnNewsPaper, R.id.btnNewsPaper);

		activity.findViewById(R.id.btnHistory).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		// L'Équipe was opened last and is listed first.
		assertEquals(Arrays.asList("L'Équipe", "Le Monde"), texts(R.id.btnNewsPaper));
		tap("Le Monde", R.id.btnNewsPaper, R.id.btnNewsPaper);
		assertEquals("https://www.lemonde.fr", shadowOf(webView).getLastLoadedUrl());

		activity.onBackPressed();
		// Back only hides the reader, so the history list built before is shown unchanged.
		assertEquals(Arrays.asList("L'Équipe", "Le Monde"), texts(R.id.btnNewsPaper));
	}

	@Test
	public void aFavouriteIsAddedOnceOpensAndIsDeleted() {
		View add = activity.findViewById(R.id.btnAddFavourite);
		assertEquals(View.GONE, add.getVisibility());
		openPaper("France", "L'Équipe");
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		// Two saves of the same paper leave one favourite.
		add.performClick();

		activity.findViewById(R.id.btnFavourites).performClick();
		assertEquals(Arrays.asList("L'Équipe"), texts(R.id.btnNewsPaper));
		tap("L'Équipe", R.id.btnNewsPaper, R.id.btnNewsPaper);
		assertEquals("https://www.lequipe.fr", shadowOf(webView).getLastLoadedUrl());

		activity.onBackPressed();
		// The delete icon removes the row from both the adapter and the database.
		rows().get(0).findViewById(R.id.imageViewDelete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, MainActivity.database.getAllFavourite().size());
	}

	@Test
	public void theBarShowsWhiteText() {
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.bar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Every child of the bar is cast to TextView, so adding another kind of view there
			// fails this test.
			assertEquals(Color.WHITE, ((TextView) bar.getChildAt(i)).getCurrentTextColor());
		}
	}
}
