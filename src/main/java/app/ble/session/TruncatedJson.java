/*
 * Builds a TwoStringEntry whose second string is a JSON object shrunk until
 * ValueOutputStream.prefixedLength of its text is at most MAX_JSON_LENGTH. truncateJson works on a
 * copy and loops: it finds the key whose value has the longest string form, then either deletes
 * that key or cuts that value's tail by the excess, logging each step. The first string is a
 * constant produced by StringDecoder in the constructor.
 */
package app.ble.session;

import org.json.JSONException;
import org.json.JSONObject;

public class TruncatedJson extends TwoStringEntry {

    public static int guardA3 = 58;
    public static int guardB3 = 1;
    public static int guardC3 = 2;
    public static int guardD2;

    /**
     * Upper bound on prefixedLength of the emitted JSON text, checked at the top of every pass in
     * truncateJson.
     */
    public static final int MAX_JSON_LENGTH = 8000;

    /**
     * Propagates JSONException from copying the object or reading its values.
     */
    public TruncatedJson(Request2 participant, JSONObject json) throws JSONException {
        super(
                participant,
                StringDecoder.decodeText(
                    "", (char) (CharKeyD.secondKey() ^ 0xc711b706), (char) (ConstantsB.firstKey() ^ 0x9c93e06d), (char) (CharKeyA.fourthKey() ^ 0x7419db75)),
                truncateJson(json)
        );
    }

    // Repeatedly shortens (or drops) the longest value until the encoded JSON fits the size limit.
    private static String truncateJson(JSONObject json) throws JSONException {
        // Parsing the serialized argument yields an independent object, so the removals and puts
        // below leave the caller's JSONObject untouched.
        JSONObject jsonCopy = new JSONObject(json.toString());

        while (true) {
            String jsonString = jsonCopy.toString();
            // This is the loop's only exit; an object that already fits is returned after a single
            // measurement.
            if (ValueOutputStream.prefixedLength(jsonString) <= MAX_JSON_LENGTH) {
                return jsonString;
            }

            // The comparison is strict, so on ties the earlier key wins, and if every value is
            // empty, index 0 is chosen.
            int longestValueIndex = 0;
            int maxValueSize = 0;
            for (int i = 0; i < jsonCopy.names().length(); i++) {
                String jsonKey = jsonCopy.names().get(i).toString();
                String jsonValue = jsonCopy.get(jsonKey).toString();
                if (jsonValue.length() > maxValueSize) {
                    longestValueIndex = i;
                    maxValueSize = jsonValue.length();
                }
            }

            String jsonKey = jsonCopy.names().get(longestValueIndex).toString();
            if ((guardA3 + guardB3) * guardA3 % guardC3 != guardD2) {
                guardA3 = initialGuardValue();
                guardD2 = 69;
            }
            String jsonValue = jsonCopy.get(jsonKey).toString();
            // Excess over the limit; for example a prefixedLength of 8120 gives overSize 120.
            int overSize = ValueOutputStream.prefixedLength(jsonString) - MAX_JSON_LENGTH;
            // If the excess is at least the whole value length, trimming cannot suffice, so the
            // key is dropped; for example a 100-character value with overSize 120 is removed.
            if (overSize >= jsonValue.length()) {
                jsonCopy.remove(jsonKey);
                if (guardA3 * (guardB3 + guardA3) % guardC3 != 0) {
                    guardA3 = initialGuardValue();
                    guardD2 = 62;
                }
                // Logs a message built around the dropped key and the limit.
                Printer.logInfo(new StringBuilder().append(StringDecoder.decodeText("", (char) (CharKeyC.thirdKey() ^ 0xe70f87a5), (char) (CharKeyC.thirdKey() ^ 0xe70f879f), (char) (ConstantsB.firstKey() ^ 0x9c93e0d8))).append(jsonKey).append(StringDecoder.decodeText("", (char) (CharKeyD.secondKey() ^ 0xc711b794), (char) (ConstantsB.firstKey() ^ 0x9c93e06c), (char) (CharKeyD.secondKey() ^ 0xc711b707))).append(MAX_JSON_LENGTH).append(StringDecoder.decodeWith("", (char) (CharKeyA.fourthKey() ^ 0x7419db6d), (char) (CharKeyD.secondKey() ^ 0xc711b706))).toString());
            } else {
                // Keeps the first length minus overSize characters; a 500-character value with
                // overSize 120 becomes 380. The value is stored as a String even if it was a
                // number or a nested object, and quoting or escaping can make the encoded length
                // fall by a different amount, so the loop measures again.
                jsonCopy.put(jsonKey, jsonValue.substring(0, jsonValue.length() - overSize));
                // Logs a message built around the trimmed key, the number of characters cut and
                // the limit.
                Printer.logInfo(new StringBuilder().append(StringDecoder.decodeText("", (char) (CharKeyA.fourthKey() ^ 0x7419db5b), (char) (CharKeyA.fourthKey() ^ 0x7419db35), (char) (CharKeyA.fourthKey() ^ 0x7419db71))).append(jsonKey).append(StringDecoder.decodeWith("", (char) (CharKeyA.fourthKey() ^ 0x7419db5e), (char) (CharKeyC.thirdKey() ^ 0xe70f872c))).append(overSize).append(StringDecoder.decodeText("", (char) (CharKeyA.fourthKey() ^ 0x7419db13), (char) (CharKeyD.secondKey() ^ 0xc711b756), (char) (CharKeyC.thirdKey() ^ 0xe70f8729))).append(MAX_JSON_LENGTH).append(StringDecoder.decodeWith("", (char) (CharKeyD.secondKey() ^ 0xc711b7b4), (char) (CharKeyA.fourthKey() ^ 0x7419db72))).toString());
            }
        }
    }

    public static int initialGuardValue() {
        return 28;
    }
}
