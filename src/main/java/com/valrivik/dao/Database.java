/*
 * Wraps one SQLite database holding a history table and a favourite table of paper names and URLs,
 * whose schema comes from the nested singleton helper. Callers must call open before any table
 * method, since each one uses the handle that open sets, and close afterwards. Inserts skip a name
 * already stored once, history is held at 25 rows by dropping its lowest id before adding, and
 * reads return SparseArrays keyed by row id holding paper_name then url. Two methods copy the
 * database file out to external storage.
 */
package com.valrivik.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Database {

    /**
     * Set by open; close resets it only when db was non-null and still open, so it reflects the
     * calls made on this object.
     */
    boolean isDbOpen = false;

    /**
     * Shared with DataBaseHelper's CREATE and DROP statements, so renaming a constant here renames
     * the table that gets created and queried.
     */
    private static final String HISTORY_TABLE = "history_table";
    private static final String FAVOURITE_TABLE = "favourite_table";

    /**
     * Null until open runs, so calling any table or transaction method first throws
     * NullPointerException.
     */
    private SQLiteDatabase db;
    private DataBaseHelper dbHelper;
    Context context;
    Activity activity;

    /**
     * Only fetches the shared helper; no database file is opened or created until open is called.
     */
    public Database(Context context) {
        this.context = context;
        dbHelper = DataBaseHelper.getInstance(context);
    }

    /**
     * getWritableDatabase creates the file and runs onCreate on first use, or onUpgrade when the
     * stored version is lower than DATABASE_VERSION.
     */
    public void open() {
        db = dbHelper.getWritableDatabase();
        isDbOpen = true;
    }

    /**
     * Closes the handle and the shared helper; since every Database gets the same singleton
     * helper, this also closes the connection any other instance obtained from it.
     */
    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
            dbHelper.close();
            isDbOpen = false;
        }
    }

    public boolean isDbOpen() {
        return isDbOpen;
    }

    /**
     * Follow Android's order: beginTransaction, the writes, setTransactionSuccessful, then
     * endTransaction, which commits only if marked successful and otherwise rolls back.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * Deletes the helper's database file, DATABASE_NAME.
     */
    public void deleteDb() {
        // deleteDatabase reports false when no such file exists; the outcome is only logged, not
        // returned.
        boolean result = context.deleteDatabase(DataBaseHelper.DATABASE_NAME);
        if (result) {
            Log.d("DB", "Removed");
        } else {
            Log.d("DB", "Not Removed");
        }

    }

    /**
     * Copies this app's database file into external storage in 1024-byte chunks; any failure is
     * only printed, never thrown.
     */
    public void copyDB() {
        try {
            String DBFILEPATH = Environment
                    .getExternalStorageDirectory().getPath() + "/VestLogs/"
                    + "atts_vest.db";

            File file = new File(DBFILEPATH);
            try {
                // Parent directories are made first so createNewFile can succeed; any failure here
                // is printed and the copy is still attempted.
                file.getParentFile().mkdirs();
                file.createNewFile();
                System.out.println("file != null");
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
            InputStream fis = new FileInputStream(
                    context.getDatabasePath(DataBaseHelper.DATABASE_NAME));

            // Passing false truncates an earlier copy instead of appending to it.
            FileOutputStream fos = new FileOutputStream(DBFILEPATH, false);

            byte[] buf = new byte[1024];
            int i = 0;
            // read returns -1 at end of stream, and each pass writes only the i bytes read, so a
            // 2500-byte file copies as 1024, 1024 and 452.
            while ((i = fis.read(buf, 0, 1024)) != -1) {

                fos.write(buf, 0, i);
            }
            fis.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike copyDB, I/O failures propagate to the caller as IOException.
     */
    public static void backupDatabase() throws IOException {
        String inFileName = "/data/data/com.valrivik.newspaper/databases/newspaper.db";
        File dbFile = new File(inFileName);
        FileInputStream fis = new FileInputStream(dbFile);

        String outFileName = Environment.getExternalStorageDirectory()
                + "/atts_vest.db";

        OutputStream output = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, so the greater-than-zero test ends the loop there; the
        // destination file is overwritten rather than appended.
        while ((length = fis.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        output.flush();
        output.close();
        fis.close();
    }

    //================================= BEGIN HISTORY TABLE FUNCTIONS ===============================//
    // insert into history table
    public long insertHistory(ContentValues cv) {
        // The quote-doubled copy is only for isHistoryExist's quoted literal; cv itself is
        // inserted unchanged.
        String paper_name = cv.getAsString("paper_name");
        paper_name = paper_name.replace("'", "''");
        long l = 0;
        // Returns 0 without writing when the name is stored once; the test is equality with 1, so
        // a count of 2 or more falls through to the insert.
        if (isHistoryExist(paper_name) == 1) {
            l = 0;
        } else {

            // One query gives both the row count and the oldest id; on an empty table count is 0,
            // so the MIN value is never used.
            String sql = "select count(*),MIN(history_id) from history_table;";
            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();
            int count = c.getInt(0);
            int hid = c.getInt(1);
            c.close();
            // At exactly 25 rows the lowest history_id, the oldest surviving entry since ids only
            // grow, is removed first: with ids 3 to 27, row 3 goes and the new row gets 28,
            // leaving 25.
            if (count == 25) {
                db.delete(HISTORY_TABLE, "history_id=" + hid, null);
            }

            // insert returns the new row id, or -1 if the insert fails.
            l = db.insert(HISTORY_TABLE, null, cv);

        }
        return l;
    }

    // update history table
    public int updateHistory(int id, ContentValues cv) {
        // The id is compared as a quoted literal; SQLite applies history_id's integer affinity to
        // it, so the match is still numeric.
        return db.update(HISTORY_TABLE, cv, "history_id='" + id + "'", null);
    }

    // Check history exist or not
    public int isHistoryExist(String paper_name) {
        // paper_name is placed between quotes as given, so callers pass it with single quotes
        // already doubled, as insertHistory does; the result is the number of matching rows, 0
        // when absent.
        String sql = "select count(*) from history_table WHERE paper_name='"
                + paper_name + "';";
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    // update history table
    public int updateHistory(String paper_name, ContentValues cv) {
        // Doubles quotes itself, so callers pass the raw name; returns the number of rows changed.
        String s = paper_name.replace("'", "''");
        return db.update(HISTORY_TABLE, cv, "paper_name='" + s + "'", null);
    }

    // delete history table
    public int deleteHistory(String paper_name) {
        // The name is a bound argument, so the raw name is matched with no quote doubling.
        return db.delete(HISTORY_TABLE, "paper_name=?",
                new String[]{paper_name});
    }

    // delete all history table
    public int removeAllHistory() {
        // The clause "1" is true for every row and makes delete return how many rows it removed.
        return db.delete(HISTORY_TABLE, "1", null);
    }

    // retrieve all history table
    public SparseArray<ArrayList<String>> getAllHistory() {
        // An empty table yields an empty array; each entry maps history_id to a two-item list of
        // paper_name then url.
        SparseArray<ArrayList<String>> arryHistory = new SparseArray<ArrayList<String>>();
        String sql = "select * from "
                + HISTORY_TABLE + ";";
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                ArrayList<String> historyDetails = new ArrayList<String>();
                int id = c.getInt(c.getColumnIndex("history_id"));
                // Turns any doubled quote in the stored name back into a single one; getHistory
                // returns names without this step.
                historyDetails.add(c.getString(c
                        .getColumnIndex("paper_name")).replace("''", "'"));
                historyDetails.add(c.getString(c
                        .getColumnIndex("url")));
                arryHistory.put(id, historyDetails);
            }
        }
        c.close();
        return arryHistory;

    }


    /**
     * Same result shape as getAllHistory, limited by a bound argument to rows whose stored name
     * equals paper_name exactly.
     */
    public SparseArray<ArrayList<String>> getHistory(String paper_name) {
        SparseArray<ArrayList<String>> arryHistory = new SparseArray<ArrayList<String>>();
        String sql = "select * from "
                + HISTORY_TABLE + " WHERE paper_name=?;";
        Cursor c = db.rawQuery(sql, new String[]{paper_name});
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                ArrayList<String> historyDetails = new ArrayList<String>();
                int id = c.getInt(c.getColumnIndex("history_id"));
                historyDetails.add(c.getString(c
                        .getColumnIndex("paper_name")));
                historyDetails.add(c.getString(c
                        .getColumnIndex("url")));
                arryHistory.put(id, historyDetails);
            }
        }
        c.close();
        return arryHistory;

    }
    //==================================== END HISTORY TABLE FUNCTIONS ============================//


    //================================== BEGIN FAVOURITE TABLE FUNCTIONS ===========================//
    // insert into favourite table
    public long insertFavourite(ContentValues cv) {
        // Same duplicate check as insertHistory but with no row cap, so the favourite table keeps
        // every new name.
        long l = 0;
        String paper_name = cv.getAsString("paper_name");
        paper_name = paper_name.replace("'", "''");
        if (isFavouriteExist(paper_name) == 1) {
            l = 0;
        } else {

            l = db.insert(FAVOURITE_TABLE, null, cv);

        }
        return l;
    }

    // update favourite table
    public int updateFavourite(int id, ContentValues cv) {
        // Like updateHistory by id, the quoted id still matches favourite_id numerically through
        // integer affinity.
        return db.update(FAVOURITE_TABLE, cv, "favourite_id='" + id + "'", null);
    }

    // Check favourite exist or not
    public int isFavouriteExist(String paper_name) {
        // Expects single quotes already doubled, as insertFavourite supplies; returns the count of
        // matching rows.
        String sql = "select count(*) from favourite_table WHERE paper_name='"
                + paper_name + "';";
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    // update favourite table
    public int updateFavourite(String paper_name, ContentValues cv) {
        // Doubles quotes itself, so callers pass the raw name; returns the number of rows changed.
        String s = paper_name.replace("'", "''");
        return db.update(FAVOURITE_TABLE, cv, "paper_name='" + s + "'", null);
    }

    // delete favourite table
    public int deleteFavourite(String paper_name) {
        // Bound argument, so the raw name is matched without quote doubling.
        return db.delete(FAVOURITE_TABLE, "paper_name=?",
                new String[]{paper_name});
    }

    // delete all favourite table
    public int removeAllFavourite() {
        // The "1" clause matches every row and makes delete return the count removed.
        return db.delete(FAVOURITE_TABLE, "1", null);
    }

    // retrieve all favourite table
    public SparseArray<ArrayList<String>> getAllFavourite() {
        // Each entry maps favourite_id to paper_name then url; an empty table gives an empty
        // array.
        SparseArray<ArrayList<String>> arryFavourite = new SparseArray<ArrayList<String>>();
        String sql = "select * from "
                + FAVOURITE_TABLE + ";";
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                ArrayList<String> favouriteDetails = new ArrayList<String>();
                int id = c.getInt(c.getColumnIndex("favourite_id"));
                // Doubled quotes in the stored name are turned back into single ones, unlike
                // getFavourite.
                favouriteDetails.add(c.getString(c
                        .getColumnIndex("paper_name")).replace("''", "'"));
                favouriteDetails.add(c.getString(c
                        .getColumnIndex("url")));
                arryFavourite.put(id, favouriteDetails);
            }
        }
        c.close();
        return arryFavourite;

    }


    /**
     * Filters by a bound argument and returns names exactly as stored, keyed by favourite_id.
     */
    public SparseArray<ArrayList<String>> getFavourite(String paper_name) {
        SparseArray<ArrayList<String>> arryFavourite = new SparseArray<ArrayList<String>>();
        String sql = "select * from "
                + FAVOURITE_TABLE + " WHERE paper_name=?;";
        Cursor c = db.rawQuery(sql, new String[]{paper_name});
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                ArrayList<String> favouriteDetails = new ArrayList<String>();
                int id = c.getInt(c.getColumnIndex("favourite_id"));
                favouriteDetails.add(c.getString(c
                        .getColumnIndex("paper_name")));
                favouriteDetails.add(c.getString(c
                        .getColumnIndex("url")));
                arryFavourite.put(id, favouriteDetails);
            }
        }
        c.close();
        return arryFavourite;

    }


    //================================== END FAVOURITE TABLE FUNCTIONS =============================//

    // ------------- DB creation and upgradation
    private static class DataBaseHelper extends SQLiteOpenHelper {
        /**
         * Raising this makes onUpgrade drop both tables, erasing all stored history and
         * favourites.
         */
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = "newspaper.db";
        private static DataBaseHelper mInstance = null;

        public static DataBaseHelper getInstance(Context ctx) {
            if (mInstance == null) {
                // Created on the first call only; later calls ignore the ctx they pass.
                mInstance = new DataBaseHelper(ctx.getApplicationContext());
            }
            return mInstance;
        }

        private DataBaseHelper(Context ctx) {

            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);

        }

        /**
         * Runs once when the file is first created; both id columns are AUTOINCREMENT, so deleted
         * ids are never reused, which insertHistory's lowest-id eviction depends on.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuffer sb = new StringBuffer();
            sb.append("CREATE TABLE ");
            sb.append(HISTORY_TABLE);
            sb.append("(");
            sb.append("history_id INTEGER primary key autoincrement,");
            sb.append("paper_name text,");
            sb.append("url text");
            sb.append(")");
            db.execSQL(sb.toString());

            StringBuffer sb1 = new StringBuffer();

            sb1.append("CREATE TABLE IF NOT EXISTS ");
            sb1.append(FAVOURITE_TABLE);
            sb1.append("(");
            sb1.append("favourite_id INTEGER primary key autoincrement,");
            sb1.append("paper_name text,");
            sb1.append("url text");
            sb1.append(")");
            db.execSQL(sb1.toString());
        }

        /**
         * Discards all data rather than migrating it; the DROPs must come first because the
         * history CREATE in onCreate has no IF NOT EXISTS.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(DataBaseHelper.class.getName(),
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + FAVOURITE_TABLE);
            onCreate(db);
        }
    }
}
