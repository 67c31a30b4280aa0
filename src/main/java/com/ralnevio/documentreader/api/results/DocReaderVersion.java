/*
 * Reads the api, core and database version strings from one JSON object and leaves null any field
 * whose key is missing.
 */
package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

/**
 * Versions of the API, the core and the database.
 */
public class DocReaderVersion {
    public String api;
    public String core;
    public String database;

    public static DocReaderVersion fromJson(JSONObject json) {
        DocReaderVersion version = new DocReaderVersion();
        version.api = json.optString("api", null);
        version.core = json.optString("core", null);
        version.database = json.optString("database", null);
        return version;
    }
}
