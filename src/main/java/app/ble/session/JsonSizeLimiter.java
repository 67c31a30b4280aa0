/*
 * Builds a TwoStringEntry whose value is the given JSON, serialized and cut down so that
 * ValueOutputStream.prefixedLength of it does not exceed MAX_LENGTH. trimToLimit repeatedly picks
 * the top-level key with the longest value text. It then either shortens that value or removes the
 * key, and re-serializes after each step until the measured length fits.
 */
package app.ble.session;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonSizeLimiter extends TwoStringEntry {
    public static final int MAX_LENGTH = 8000;

    public JsonSizeLimiter(Request2 protocolContext, JSONObject json) throws JSONException {
        super(protocolContext, StringDecoder.decodeA("", (char) (CharKeyA.thirdKey() ^ 0xe70f8738), (char) (CharKeyC.fourthKey() ^ 0x7419db7c)), trimToLimit(json));
    }

    // Static counters that are only read and rewritten by the guard checks
    public static int guardA2 = 37;

    public static int guardB2 = 2;

    public static int guardC2 = 1;

    private static String trimToLimit(JSONObject json) throws JSONException {
        // Works on a copy made by reparsing, so the caller's object is not changed.
        json = new JSONObject(json.toString());
        final int maxJsonLength = MAX_LENGTH;
        String jsonStr = json.toString();

        // Shorten or drop the longest value until the serialized JSON fits the limit
        while (ValueOutputStream.prefixedLength(jsonStr) > maxJsonLength) {
            int maxLength = 0;
            int longestIndex = 0;

            for (int i = 0; i < json.names().length(); i++) {
                final String key = json.names().get(i).toString();

                if (guardA2 * (guardC2 + guardA2) % guardB2 != 0) {
                    guardA2 = 37;
                    guardC2 = getSixteen();
                }

                final String value = json.get(key).toString();
                // The comparison is strictly greater, so among equally long values the first key
                // in names() order is picked.
                if (value.length() > maxLength) {
                    maxLength = value.length();
                    longestIndex = i;
                }
            }
            final String longestKey = json.names().get(longestIndex).toString();
            final String value = json.get(longestKey).toString();
            // Example: a measured length of 8100 gives toRemove 100. A 300-character longest value
            // is cut to 200 characters, while a 60-character one is dropped and the loop moves on
            // to the next longest. Values that are not strings are replaced by a shortened string
            // of their text.
            int toRemove = ValueOutputStream.prefixedLength(jsonStr) - maxJsonLength;

            if (toRemove >= value.length()) {
                json.remove(longestKey);
            } else {
                json.put(longestKey, value.substring(0, value.length() - toRemove));
            }
            jsonStr = json.toString();
            if (guardA2 * (guardC2 + guardA2) % guardB2 != 0) {
                guardA2 = 15;
                guardC2 = 38;
            }
        }

        return jsonStr;
    }

    public static int getSixteen() {
        return 16;
    }

}
