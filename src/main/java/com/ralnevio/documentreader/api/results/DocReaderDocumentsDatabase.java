/*
 * Parses the update-check answer into a plain data holder with the database's id, version, export
 * date, description, counts and size.
 */
package com.ralnevio.documentreader.api.results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The documents database a check for updates describes.
 */
public class DocReaderDocumentsDatabase {
    public String databaseID;
    public String version;
    public String date;
    public String databaseDescription;
    public int countriesNumber;
    public int documentsNumber;
    public long size;

    /** The database the JSON describes, or null when it is not JSON. */
    public static DocReaderDocumentsDatabase fromJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            DocReaderDocumentsDatabase database = new DocReaderDocumentsDatabase();
            // optString with a null fallback leaves an absent key as null rather than an empty
            // string; the numeric fields below fall back to 0 when their key is missing.
            database.databaseID = json.optString("id", null);
            database.version = json.optString("version", null);
            // The date comes from the export_date key, not from a key named date.
            database.date = json.optString("export_date", null);
            database.databaseDescription = json.optString("description", null);
            database.countriesNumber = json.optInt("countriesNumber");
            database.documentsNumber = json.optInt("documentsNumber");
            database.size = json.optLong("size");
            return database;
        } catch (JSONException e) {
            return null;
        }
    }
}
