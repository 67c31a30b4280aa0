/*
 * Stores lock activity log entries in one SQLite table and reads them back as lists of string
 * maps. Callers add one entry per insertLog call. They pass a full SQL query to getLog to fetch
 * rows or to recordDelete to count them, and clearTable empties the table. The helper opens the
 * database on first use and builds the table in onCreate.
 */
package com.brivevik.truesa.lockproviders.taulock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class TauLockActivityLogsDatabase extends SQLiteOpenHelper {

    /* Database Version */
    private static final int DATABASE_VERSION = 1;

    /* Database Name */
    private static final String DATABASE_NAME = "tauLockBlelibD";

    /* The table name */
    private static final String TABLE_NAME = "log";

    /* Constructor
     * Create a empty database
     * */
    public TauLockActivityLogsDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the integer primary key, so SQLite assigns it when insertLog leaves it out; the
        // other three columns hold text.
        String sql = "CREATE TABLE " + TABLE_NAME + " ( id INTEGER PRIMARY KEY, lockId TEXT, description TEXT, datetime TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table means stored entries are lost when the version rises
        // above 1.
        String query = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(query);
        onCreate(db);
    }

    public void clearTable() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(TABLE_NAME, null, null);
    }

    /**
     * Runs the caller's query and returns only how many rows it yields; no rows are removed here.
     */
    public int recordDelete(String query) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Insert log into database
     *
     * @param log is hashmap objects that holds log information
     */
    public void insertLog(HashMap<String, String> log) {
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // A key missing from the map gives null, which is stored as a NULL column.
        values.put("lockId", log.get("lockId"));
        values.put("description", log.get("description"));
        values.put("datetime", log.get("datetime"));

        database.insert(TABLE_NAME, null, values);
        database.close();
    }

    public ArrayList<HashMap<String, String>> getLog(String query) {

        ArrayList<HashMap<String, String>> logs = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();

        Cursor cursor = database.rawQuery(query, null);

        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false) {
            HashMap<String, String> log = new HashMap<String, String>();

            // Columns are read by position 1 to 3, so the query is expected to return columns in
            // table order, as SELECT * FROM log does; id at index 0 is not copied.
            log.put("lockId", cursor.getString(1));
            log.put("description", cursor.getString(2));
            log.put("datetime", cursor.getString(3));

            logs.add(log);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return logs;
    }
}
