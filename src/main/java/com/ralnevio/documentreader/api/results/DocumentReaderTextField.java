/*
 * Holds one text field with its values from each source, kept in JSON order, and gives the first
 * of them as the field's value.
 */
package com.ralnevio.documentreader.api.results;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One text field of a result (fieldType, e.g. 9 given names) with the values each source gave.
 */
public class DocumentReaderTextField {
    public int fieldType;
    public String fieldName;
    public List<DocumentReaderValue> values = new ArrayList<>();

    public String getFieldName(Context context) {
        return fieldName;
    }

    public String value() {
        // The first value in the list wins: values "ANNA" then "ANNA MARIA" give "ANNA". An empty
        // list gives null.
        return values.isEmpty() ? null : values.get(0).value;
    }

    static DocumentReaderTextField fromJson(JSONObject json) throws JSONException {
        DocumentReaderTextField field = new DocumentReaderTextField();
        field.fieldType = json.optInt("fieldType");
        field.fieldName = json.optString("fieldName", null);
        // An absent values array leaves the list empty, so value() returns null.
        JSONArray values = json.optJSONArray("values");
        if (values != null)
            for (int i = 0; i < values.length(); i++)
                field.values.add(DocumentReaderValue.fromJson(values.getJSONObject(i)));
        return field;
    }
}
