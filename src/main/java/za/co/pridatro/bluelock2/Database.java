/*
 * Keeps the SQLite event log for BluelockClass, stored in the database "blelibD" at version 1 with
 * one log table. sendIntentBack adds a row for each event through insertLog, and sendLog reads a
 * row with getLog and removes it with recordDelete after the server responds.
 */
package za.co.pridatro.bluelock2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class Database extends SQLiteOpenHelper {

    public Database(Context context) {
        super(context, "blelibD", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so insertLog can omit id and still
        // get a unique value.
        String CREATE_LOG_TABLE = "CREATE TABLE log ( " +
                "id INTEGER PRIMARY KEY, " +
                "mac TEXT, "+
                "pin TEXT, "+
                "description TEXT, "+
                "time_date TEXT)";

        db.execSQL(CREATE_LOG_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, discarding unsent log rows, and recreates it empty.
        String query = "DROP TABLE IF EXISTS log";
        db.execSQL(query);
        onCreate(db);
    }

    /**
     * Deletes every row of the named table while keeping the table itself.
     */
    public void clearTable(String tableName){
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "DELETE FROM " + tableName;
        database.execSQL(query);
    }

    /**
     * Runs the given SQL through rawQuery and returns the cursor's row count; sendLog passes its
     * DELETE statement here.
     */
    public int recordDelete(String sql) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        int prooCount = cursor.getCount();
        return prooCount;
    }

    /**
     * Leaves id out so SQLite assigns it, then closes the connection after the single insert.
     */
    public void insertLog(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mac", queryValues.get("mac"));
        values.put("pin", queryValues.get("pin"));
        values.put("description", queryValues.get("description"));
        values.put("time_date", queryValues.get("time_date"));
        database.insert("log", null, values);
        database.close();
    }

    /**
     * Every row writes the same five keys, so only the last row's values remain, and the map is
     * empty when the query matches nothing.
     */
    public HashMap<String, String> getLog(String sql) {
        HashMap<String,String> accountList = new HashMap<String, String>();
        //Open connection to read only
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                accountList.put("", cursor.getString(0));
                accountList.put("mac", cursor.getString(1));
                accountList.put("pin", cursor.getString(2));
                accountList.put("description", cursor.getString(3));
                accountList.put("time_date", cursor.getString(4));
            } while (cursor.moveToNext());
        }
        db.close();
        return accountList;
    }
}
