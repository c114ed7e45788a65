/*
 * Runs the app's single screen. onCreate opens the shared database, sizes the flag cache and fills
 * Dao's static maps from two JSON assets. Only then does it build the region list, and the bar
 * buttons and the main-looper handler are wired before that list appears. Lists and reader share
 * one area: showReader flips the list, the WebView and the favourite button together, and showList
 * always returns to list mode. openPaper records a history row before loading the page, and the
 * favourite button saves whichever paper openPaper set last.
 */
package com.valrivik.newspaper;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.valrivik.adapers.CountryAdapter;
import com.valrivik.adapers.FavoriteAdapter;
import com.valrivik.adapers.HistoryAdapter;
import com.valrivik.adapers.NewsPaperAdapter;
import com.valrivik.adapers.RegionAdapter;
import com.valrivik.dao.Country;
import com.valrivik.dao.CountryNewsPaper;
import com.valrivik.dao.Dao;
import com.valrivik.dao.Database;
import com.valrivik.dao.NewsPaper;
import com.valrivik.dao.Region;
import com.valrivik.dao.Root;
import com.valrivik.dao.RootNewsPaper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The only screen: a bar (regions, history, favourites), a list and the WebView that reads a
 * paper. The adapters talk back through mHandler: what 1 is a region, 2 a country, 3 a paper to
 * open.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Each onCreate replaces all three static fields; the tests read database and mMemoryCache
	 * through them directly.
	 */
	public static Handler mHandler;
	public static LruCache<String, Bitmap> mMemoryCache;
	public static Database database;

	ListView listView;
	WebView webView;
	Button btnAddFavourite;
	// The paper being read
	String paperName;
	String paperUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Opened here and closed in onDestroy; the inserts made from the bar button and openPaper
		// rely on it being open.
		database = new Database(this);
		database.open();

		// The flag cache takes an eighth of the memory this process may use, counted in KB.
		mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are in KB to match the limit above. A 100x100 ARGB_8888 bitmap is 40000
				// bytes and counts as 39, and one under 1 KB counts as 0.
				return bitmap.getByteCount() / 1024;
			}
		};

		// Runs before any adapter is created, so the Dao maps are already filled when the first
		// list is set.
		loadData();

		listView = findViewById(R.id.listView);
		webView = findViewById(R.id.webView);
		// Links followed inside a paper stay in this WebView.
		webView.setWebViewClient(new WebViewClient());
		btnAddFavourite = findViewById(R.id.btnAddFavourite);
		btnAddFavourite.setOnClickListener(this);
		findViewById(R.id.btnRegions).setOnClickListener(this);
		findViewById(R.id.btnHistory).setOnClickListener(this);
		findViewById(R.id.btnFavourites).setOnClickListener(this);

		// Bound to the main looper, so messages are handled on the UI thread, where the list and
		// WebView may be changed. Any what other than 1, 2 or 3 is ignored, and cases 1 and 2 only
		// swap the adapter, leaving the current mode as it is.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				switch (msg.what) {
				case 1:
					listView.setAdapter(new CountryAdapter(MainActivity.this, b.getString("region")));
					break;
				case 2:
					listView.setAdapter(new NewsPaperAdapter(MainActivity.this, b.getString("country")));
					break;
				case 3:
					openPaper(b.getString("name"), b.getString("url"));
					break;
				}
			}
		};

		RegionAdapter regionAdapter = new RegionAdapter(this);
		// Only this first region list gets the bar view through setColor; the one the Regions
		// button builds does not.
		regionAdapter.setColor(findViewById(R.id.bar));
		listView.setAdapter(regionAdapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnRegions) {
			showList(new RegionAdapter(this));
		} else if (id == R.id.btnHistory) {
			showList(new HistoryAdapter(this));
		} else if (id == R.id.btnFavourites) {
			showList(new FavoriteAdapter(this));
		} else if (id == R.id.btnAddFavourite) {
			// Saves the paper openPaper last set, since the button is visible only in reader mode.
			// A second save of the same name adds no row, and the returned id is not checked.
			database.insertFavourite(paper());
		}
	}

	/**
	 * Fills Dao.mapRegions (region -> country -> [abbr, flag]) and Dao.mapNewsPapers
	 * (country -> paper -> [Name, City, WebSite]) from the two JSON assets.
	 */
	void loadData() {
		Gson gson = new Gson();
		// Within a region, a repeated country name keeps only the last entry, and a region seen
		// again replaces its earlier map in Dao. The same holds for countries and paper names
		// below.
		Root root = gson.fromJson(readAsset("regions.json"), Root.class);
		for (Region region : root.getRegionList()) {
			HashMap<String, List<String>> countries = new HashMap<String, List<String>>();
			for (Country country : region.getCountryList()) {
				countries.put(country.getName(), Arrays.asList(country.getAbbr(), country.getFlag()));
			}
			Dao.mapRegions.put(region.getName(), countries);
		}
		RootNewsPaper rootNewsPaper = gson.fromJson(readAsset("newspapers.json"), RootNewsPaper.class);
		for (CountryNewsPaper country : rootNewsPaper.getCountryList()) {
			HashMap<String, List<String>> papers = new HashMap<String, List<String>>();
			for (NewsPaper paper : country.getNewsPaperList()) {
				papers.put(paper.getNewsPaperName(), Arrays.asList(paper.getNewsPaperName(),
						paper.getNewsPaperCity(), paper.getNewsPaperWebsite()));
			}
			Dao.mapNewsPapers.put(country.getName(), papers);
		}
	}

	Reader readAsset(String name) {
		try {
			// Decoded as UTF-8 so non-ASCII names survive. A missing asset stops onCreate with an
			// IllegalStateException rather than leaving the maps empty.
			return new InputStreamReader(getAssets().open(name), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException("Missing asset " + name, e);
		}
	}

	ContentValues paper() {
		ContentValues cv = new ContentValues();
		// paper_name and url are the keys the Database insert and update calls take, the same
		// shape as DatabaseTest.paper.
		cv.put("paper_name", paperName);
		cv.put("url", paperUrl);
		return cv;
	}

	void openPaper(String name, String url) {
		// The fields are set before paper() reads them. Opening a name already in history does not
		// add a second row.
		paperName = name;
		paperUrl = url;
		database.insertHistory(paper());
		showReader(true);
		webView.loadUrl(url);
	}

	void showList(ListAdapter adapter) {
		// Used by the bar buttons, so tapping one while reading leaves the reader.
		listView.setAdapter(adapter);
		showReader(false);
	}

	void showReader(boolean reading) {
		listView.setVisibility(reading ? View.GONE : View.VISIBLE);
		webView.setVisibility(reading ? View.VISIBLE : View.GONE);
		btnAddFavourite.setVisibility(reading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		// In reader mode, back returns to the list without rebuilding its adapter, so the list
		// shows what it showed before the paper opened. From the list, the default back behaviour
		// finishes the activity.
		if (webView.getVisibility() == View.VISIBLE) {
			showReader(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		database.close();
		super.onDestroy();
	}
}
