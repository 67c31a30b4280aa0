/*
 * Builds the text result's field list from the JSON's fields array in array order; an absent array
 * leaves the list empty.
 */
package com.ralnevio.documentreader.api.results;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The text fields of a result.
 */
public class DocumentReaderTextResult {
    public List<DocumentReaderTextField> fields = new ArrayList<>();

    static DocumentReaderTextResult fromJson(JSONObject json) throws JSONException {
        DocumentReaderTextResult result = new DocumentReaderTextResult();
        JSONArray fields = json.optJSONArray("fields");
        if (fields != null)
            for (int i = 0; i < fields.length(); i++)
                result.fields.add(DocumentReaderTextField.fromJson(fields.getJSONObject(i)));
        return result;
    }
}
