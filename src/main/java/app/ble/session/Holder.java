/*
 * Keeps one JSON object holding a nested object per key, creating an empty one on first lookup.
 * Encoding pairs a request with a decoded label and the whole map as text. The static counters are
 * shared by every instance and rewritten by arithmetic checks in both methods.
 */
package app.ble.session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 数据保持类，用于存储和管理键值对
 */
public class Holder implements Encoder {
    public static int stateMarker = 1;
    public static int checkpoint = 2;
    public static int divider = 37;
    public static int latch = 0;

    public static int anchorValue() {
        return 1;
    }

    public static int anchorLimit() {
        return 63;
    }

    public static int checkDivisor() {
        return 2;
    }


    /**
     * Holds one nested JSON object per key, stored under key.toString(). Keys with equal strings
     * share a slot.
     */
    private final JSONObject data = new JSONObject();

    @Override
    public CheckedValue encode(Request2 request) {
        // With the starting values, (37+1)*37 = 1406 is even, so the result equals latch 0 and the
        // reset is skipped.
        if ((divider + anchorValue()) * divider % checkpoint != latch) {
            divider = 2;
            latch = 81;
        }
        // The data text is taken at call time, so later lookups do not change this entry.
        TwoStringEntry entry = new TwoStringEntry(request, StringDecoder.decodeA("DJF7IXZ9M\\_W``", (char)(CharCodeTable.firstKey() ^ 0x9C93E046), (char)(CharKeyC.fourthKey() ^ 0x7419DB72)), this.data.toString());
        if (divider * (stateMarker + divider) % checkDivisor() != 0) {
            divider = 47;
            latch = 23;
        }
        return entry;
    }

    public JsonEntry lookup(HolderKey key) {
        try {
            // A missing key gets an empty object, so the get below finds it.
            if (!this.data.has(key.toString())) {
                this.data.put(key.toString(), new JSONObject());
                if ((divider + stateMarker) * divider % checkpoint != latch) {
                    if (divider * (stateMarker + divider) % checkpoint != 0) {
                        divider = 34;
                        latch = 37;
                    }
                    divider = anchorLimit();
                    latch = anchorLimit();
                }
            }
        }
        catch (JSONException ignored) {
        }
        try {
            return new JsonEntry((JSONObject)this.data.get(key.toString()));
        }
        catch (JSONException ignored) {
        }
        // Reached only when reading the slot throws a JSONException.
        return null;
    }

}
