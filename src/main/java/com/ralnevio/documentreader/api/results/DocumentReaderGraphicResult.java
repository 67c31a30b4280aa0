/*
 * Builds the list of graphic fields from the JSON's fields array; the list starts empty and stays
 * empty when the array is absent.
 */
package com.ralnevio.documentreader.api.results;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The image fields of a result.
 */
public class DocumentReaderGraphicResult {
    public List<DocumentReaderGraphicField> fields = new ArrayList<>();

    static DocumentReaderGraphicResult fromJson(JSONObject json) throws JSONException {
        DocumentReaderGraphicResult result = new DocumentReaderGraphicResult();
        JSONArray fields = json.optJSONArray("fields");
        if (fields != null)
            for (int i = 0; i < fields.length(); i++)
                result.fields.add(DocumentReaderGraphicField.fromJson(fields.getJSONObject(i)));
        return result;
    }
}
