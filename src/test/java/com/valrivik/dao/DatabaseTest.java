/*
 * Checks Database's history and favourite rules. Each test clears the open-helper singleton, opens
 * a fresh Database on this test's application and closes it afterwards, and paper builds rows with
 * the two keys MainActivity uses. The tests pin down a 25-row history that drops the oldest row
 * and a 0 return on a repeated name in either table. They also cover updates by row id and by
 * name, the counts from the remove-all calls, transactions, and the copy and delete of the file
 * newspaper.db.
 */
package com.valrivik.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The rules of the history and favourite tables, and the export, on a Database opened on
 * Robolectric's context.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	Context context;
	Database database;

	/**
	 * The open helper is a singleton kept for the life of the process, but Robolectric gives each
	 * test an application of its own: forget the helper so that it takes this test's context.
	 */
	public static void forgetOpenHelper() throws Exception {
		// Looks up the nested class and field by name, so renaming DataBaseHelper or mInstance in
		// Database makes this throw and fails every test here and in MainActivityTest. Setting a
		// static field needs no instance, hence the null target.
		Field instance = Class.forName("com.valrivik.dao.Database$DataBaseHelper").getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void open() throws Exception {
		// Must come before new Database, so the helper is built again on this test's application
		// rather than on a previous one.
		forgetOpenHelper();
		context = RuntimeEnvironment.getApplication();
		database = new Database(context);
		database.open();
	}

	@After
	public void close() {
		database.close();
	}

	static ContentValues paper(String name, String url) {
		ContentValues cv = new ContentValues();
		cv.put("paper_name", name);
		cv.put("url", url);
		return cv;
	}

	@Test
	public void historyKeeps25RowsAndDropsTheOldest() {
		// Twenty-six distinct names is one over the cap, and each insert still returns a positive
		// id. Afterwards 25 rows remain, Paper 1 (the first inserted) is gone, and Paper 2 and
		// Paper 26 stay, so the row that goes is the oldest.
		for (int i = 1; i <= 26; i++) {
			assertTrue(database.insertHistory(paper("Paper " + i, "https://paper" + i)) > 0);
		}
		assertEquals(25, database.getAllHistory().size());
		assertEquals(0, database.getHistory("Paper 1").size());
		assertEquals(1, database.getHistory("Paper 2").size());
		assertEquals(1, database.getHistory("Paper 26").size());
	}

	@Test
	public void aSecondInsertOfANameReturnsZero() {
		assertTrue(database.insertHistory(paper("Le Monde", "https://www.lemonde.fr")) > 0);
		// The repeat returns 0 and adds no row, in both tables, as the sizes of 1 below show.
		assertEquals(0, database.insertHistory(paper("Le Monde", "https://www.lemonde.fr")));
		assertTrue(database.insertFavourite(paper("Le Monde", "https://www.lemonde.fr")) > 0);
		assertEquals(0, database.insertFavourite(paper("Le Monde", "https://www.lemonde.fr")));
		assertEquals(1, database.getAllHistory().size());
		assertEquals(1, database.getAllFavourite().size());
	}

	@Test
	public void updatesByIdAndByName() {
		// The insert ids are the keys of the maps that getHistory and getFavourite return, and
		// index 1 of each row list is the url.
		int historyId = (int) database.insertHistory(paper("Die Zeit", "http://zeit.de"));
		int favouriteId = (int) database.insertFavourite(paper("Die Zeit", "http://zeit.de"));

		assertEquals(1, database.updateHistory(historyId, paper("Die Zeit", "https://www.zeit.de")));
		assertEquals(1, database.updateFavourite(favouriteId, paper("Die Zeit", "https://www.zeit.de")));
		assertEquals("https://www.zeit.de", database.getHistory("Die Zeit").get(historyId).get(1));
		assertEquals("https://www.zeit.de", database.getFavourite("Die Zeit").get(favouriteId).get(1));

		// Updating by name can change the name itself: afterwards the row is found under Zeit.
		assertEquals(1, database.updateHistory("Die Zeit", paper("Zeit", "https://www.zeit.de")));
		assertEquals(1, database.updateFavourite("Die Zeit", paper("Zeit", "https://www.zeit.de")));
		assertEquals(1, database.getHistory("Zeit").size());
		assertEquals(1, database.getFavourite("Zeit").size());
	}

	@Test
	public void removeAllReturnsTheNumberRemoved() {
		database.insertHistory(paper("The Hindu", "https://www.thehindu.com"));
		database.insertHistory(paper("The Japan Times", "https://www.japantimes.co.jp"));
		database.insertFavourite(paper("The Hindu", "https://www.thehindu.com"));

		// Two history rows and one favourite were added, so each count equals the number of rows
		// the call removed.
		assertEquals(2, database.removeAllHistory());
		assertEquals(1, database.removeAllFavourite());
		assertEquals(0, database.getAllHistory().size());
		assertEquals(0, database.getAllFavourite().size());
	}

	@Test
	public void aNameWithAnApostropheGoesThroughEveryCall() {
		// An apostrophe is SQL's string quote, so this name checks that insert, lookup, update and
		// delete by name all take it as plain text. The repeat insert must still be caught as a
		// duplicate.
		String name = "L'Équipe";
		ContentValues cv = paper(name, "https://www.lequipe.fr");

		assertTrue(database.insertHistory(cv) > 0);
		assertEquals(0, database.insertHistory(cv));
		assertEquals(name, database.getHistory(name).valueAt(0).get(0));
		assertEquals(1, database.updateHistory(name, paper(name, "https://lequipe.fr")));
		assertEquals("https://lequipe.fr", database.getHistory(name).valueAt(0).get(1));
		assertEquals(1, database.deleteHistory(name));
		assertEquals(0, database.getAllHistory().size());

		assertTrue(database.insertFavourite(cv) > 0);
		assertEquals(0, database.insertFavourite(cv));
		assertEquals(name, database.getFavourite(name).valueAt(0).get(0));
		assertEquals(1, database.updateFavourite(name, paper(name, "https://lequipe.fr")));
		assertEquals("https://lequipe.fr", database.getFavourite(name).valueAt(0).get(1));
		assertEquals(1, database.deleteFavourite(name));
		assertEquals(0, database.getAllFavourite().size());
	}

	@Test
	public void aTransactionKeepsOnlyWhatIsMarkedSuccessful() {
		database.beginTransaction();
		database.insertFavourite(paper("USA Today", "https://www.usatoday.com"));
		// Without setTransactionSuccessful, ending the transaction drops the insert; once marked,
		// the insert stays.
		database.endTransaction();
		assertEquals(0, database.getAllFavourite().size());

		database.beginTransaction();
		database.insertFavourite(paper("USA Today", "https://www.usatoday.com"));
		database.setTransactionSuccessful();
		database.endTransaction();
		assertEquals(1, database.getAllFavourite().size());
	}

	@Test
	public void copyDbWritesTheDatabaseBytesToExternalStorage() throws Exception {
		// A row is written first so the file has content, and the copy must match newspaper.db
		// byte for byte.
		database.insertFavourite(paper("Asahi Shimbun", "https://www.asahi.com"));
		database.copyDB();

		File copy = new File(Environment.getExternalStorageDirectory(), "VestLogs/atts_vest.db");
		assertArrayEquals(Files.readAllBytes(context.getDatabasePath("newspaper.db").toPath()),
				Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void deleteDbRemovesTheFile() {
		// The file exists here because setup opened the database; it is closed before deleteDb is
		// called.
		assertTrue(context.getDatabasePath("newspaper.db").exists());
		database.close();
		database.deleteDb();
		assertFalse(context.getDatabasePath("newspaper.db").exists());
	}
}
