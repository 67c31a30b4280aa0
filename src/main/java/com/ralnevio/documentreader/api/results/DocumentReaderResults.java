/*
 * fromRawResults parses the core's raw JSON once into document types, a text result and a graphic
 * result, and keeps the raw string beside them. The lookup methods then scan those lists for the
 * first field of a given type. clear resets the parsed parts in place.
 */
package com.ralnevio.documentreader.api.results;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of a recognition, read from the core's raw JSON result.
 */
public class DocumentReaderResults {
    public String rawResult;
    public List<DocumentReaderDocumentType> documentType = new ArrayList<>();
    public int morePagesAvailable;
    public int chipPage;
    public String videoCaptureSessionId;
    public DocumentReaderTextResult textResult;
    public DocumentReaderGraphicResult graphicResult;

    public void clear() {
        rawResult = null;
        documentType = new ArrayList<>();
        morePagesAvailable = 0;
        chipPage = 0;
        textResult = null;
        graphicResult = null;
    }

    /** The first value of the first text field of this type, or null. */
    public String getTextFieldValueByType(int fieldType) {
        // Gives null when there is no text result, and also when the first match has an empty
        // values list, because value() returns null then.
        if (textResult == null)
            return null;
        for (DocumentReaderTextField field : textResult.fields)
            if (field.fieldType == fieldType)
                return field.value();
        return null;
    }

    /** The image of the first graphic field of this type, or null. */
    public Bitmap getGraphicFieldImageByType(int fieldType) {
        // The first matching field decides the answer even if its image fails to decode; later
        // fields of the same type are never tried.
        if (graphicResult == null)
            return null;
        for (DocumentReaderGraphicField field : graphicResult.fields)
            if (field.fieldType == fieldType)
                return field.getBitmap();
        return null;
    }

    /** Results from a raw result; null when it is not a JSON object. */
    public static DocumentReaderResults fromRawResults(String rawResult) {
        if (rawResult == null)
            return null;
        // Any JSONException, whether from the top-level parse or from a non-object entry in a
        // nested array, turns the whole result into null rather than a partial object.
        try {
            JSONObject json = new JSONObject(rawResult);
            DocumentReaderResults results = new DocumentReaderResults();
            results.rawResult = rawResult;
            // A missing counter defaults to 0.
            results.morePagesAvailable = json.optInt("morePagesAvailable");
            results.chipPage = json.optInt("chipPage");
            JSONArray types = json.optJSONArray("documentType");
            if (types != null)
                for (int i = 0; i < types.length(); i++)
                    results.documentType.add(DocumentReaderDocumentType.fromJson(types.getJSONObject(i)));
            JSONObject text = json.optJSONObject("textResult");
            if (text != null)
                results.textResult = DocumentReaderTextResult.fromJson(text);
            JSONObject graphic = json.optJSONObject("graphicResult");
            if (graphic != null)
                results.graphicResult = DocumentReaderGraphicResult.fromJson(graphic);
            return results;
        } catch (JSONException e) {
            return null;
        }
    }
}
