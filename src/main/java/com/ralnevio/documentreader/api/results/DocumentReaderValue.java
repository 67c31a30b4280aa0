package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

/**
 * A text field's value as one source (sourceType: MRZ, visual zone, barcode, chip...) read it.
 */
public class DocumentReaderValue {
    public String value;
    public int sourceType;
    public int pageIndex;

    static DocumentReaderValue fromJson(JSONObject json) {
        DocumentReaderValue value = new DocumentReaderValue();
        value.value = json.optString("value", null);
        value.sourceType = json.optInt("sourceType");
        value.pageIndex = json.optInt("pageIndex");
        return value;
    }
}
