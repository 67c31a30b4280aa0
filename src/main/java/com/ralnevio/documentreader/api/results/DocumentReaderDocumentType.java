package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

/**
 * The document type the core found: its kind (dType, e.g. 11 passport) and name.
 */
public class DocumentReaderDocumentType {
    public int dType;
    public int documentID;
    public String name;
    public int pageIndex;

    static DocumentReaderDocumentType fromJson(JSONObject json) {
        DocumentReaderDocumentType type = new DocumentReaderDocumentType();
        type.dType = json.optInt("dType");
        type.documentID = json.optInt("documentID");
        type.name = json.optString("name", null);
        type.pageIndex = json.optInt("pageIndex");
        return type;
    }
}
