/*
 * Holds one image field parsed from the raw result and decodes its Base64 value into a Bitmap only
 * when asked.
 */
package com.ralnevio.documentreader.api.results;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONObject;

/**
 * One image field of a result (fieldType, e.g. 201 portrait, 207 document), Base64 in the raw result.
 */
public class DocumentReaderGraphicField {
    public int fieldType;
    public String fieldName;
    public int sourceType;
    public int pageIndex;
    public String value;

    public String getFieldName(Context context) {
        return fieldName;
    }

    /**
     * Decodes anew on every call. A null value gives null, and BitmapFactory returns null when the
     * decoded bytes are not an image.
     */
    public Bitmap getBitmap() {
        if (value == null)
            return null;
        byte[] bytes = Base64.decode(value, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Missing numeric keys become 0 and a missing value becomes null, so such a field later yields
     * a null bitmap.
     */
    static DocumentReaderGraphicField fromJson(JSONObject json) {
        DocumentReaderGraphicField field = new DocumentReaderGraphicField();
        field.fieldType = json.optInt("fieldType");
        field.fieldName = json.optString("fieldName", null);
        field.sourceType = json.optInt("sourceType");
        field.pageIndex = json.optInt("pageIndex");
        field.value = json.optString("value", null);
        return field;
    }
}
