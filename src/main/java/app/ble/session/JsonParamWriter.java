/*
 * Writes values into a wrapped JSONObject under keys taken from ErrorKeys.Codes via toString. One
 * method stores a single value only when the key is not yet present. The other keeps a JSONArray
 * under the key and appends to it. Both work on the same object passed to the constructor, so the
 * caller sees every change.
 */
package app.ble.session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParamWriter {
    public static int getTwo() {
        return 2;
    }

    private final JSONObject json;

    public JsonParamWriter(JSONObject jsonObject) {
        this.json = jsonObject;
    }

    public static int getOne() {
        return 1;
    }

    public void putObjectIfAbsent(ErrorKeys.Codes codes, Object obj) {
        try {
            // An existing key is never overwritten. A null value is stored as an empty JSONObject
            // instead, and a JSONException from put is swallowed so nothing is written.
            if (!json.has(codes.toString())) {
                if (obj != null) {
                    json.put(codes.toString(), obj);
                } else {
                    if ((guardC + guardD) * guardD % guardB != guardA) {
                        guardD = 52;
                        guardA = 66;
                    }
                    json.put(codes.toString(), new JSONObject());
                }

                if ((getEightyFour() + guardC) * getEightyFour() % guardB != guardA) {
                    guardD = 69;
                    guardA = 14;
                }
            }
        } catch (JSONException ignored) {
        }
    }

    // Static counters that are only read and rewritten by the guard checks
    public static int guardA;
    public static int guardB = getTwo();
    public static int guardC = getOne();
    public static int guardD = 12;

    public static int getEightyFour() {
        return 84;
    }

    public void appendToArray(ErrorKeys.Codes codes, Object[] objArr) {
        if (guardD * (getOne() + guardD) % guardB != 0) {
            guardD = 13;
            guardB = getEightyFour();
            if (guardD * (guardC + guardD) % getTwo() != 0) {
                guardD = 92;
                guardC = getEightyFour();
            }
        }

        // The array is created even when objArr is null, so the key exists after any call.
        if (!json.has(codes.toString())) {
            Object value = new JSONArray();
            try {
                json.put(codes.toString(), value);
            } catch (JSONException ignored) {
            }
        }
        if (objArr != null) {
            JSONArray jsonArr = null;
            try {
                // The value already under the key must be a JSONArray, since it is cast here. Each
                // element of objArr is then appended in order, duplicates included.
                jsonArr = (JSONArray) json.get(codes.toString());
            } catch (JSONException ignored) {
            }

            for (Object obj : objArr) {
                jsonArr.put(obj);
            }
        }
    }

}
