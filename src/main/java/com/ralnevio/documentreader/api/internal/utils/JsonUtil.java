/*
 * Wraps org.json so callers can put values without checking for null or catching JSONException.
 * The opt methods read optional keys as boxed values that are null when the key is absent or holds
 * JSON null. safePutKeyValue behaves exactly like safePutObjectValue.
 */
package com.ralnevio.documentreader.api.internal.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers: puts that skip nulls and swallow errors, and optional reads that give null when absent.
 */
public class JsonUtil {

    public static void safePutObjectValue(JSONObject json, String key, Object value) {
        // A null value leaves any existing entry under the key untouched. JSONObject.put(key,
        // null) would remove it instead.
        if (value == null)
            return;
        try {
            // A JSONException, for example from NaN or an infinite double, is dropped and the key
            // is left unchanged.
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public static void safePutKeyValue(JSONObject json, String key, Object value) {
        safePutObjectValue(json, key, value);
    }

    public static String optString(JSONObject json, String key) {
        // Non-string values are turned into their string form, so a stored 5 reads back as "5".
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }

    public static Boolean optBoolean(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) ? json.optBoolean(key) : null;
    }

    public static Integer optInteger(JSONObject json, String key) {
        // optInt coerces present values: "12" gives 12, while a string that is not a number gives
        // 0 rather than null.
        return json.has(key) && !json.isNull(key) ? json.optInt(key) : null;
    }

    public static Long optLong(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) ? json.optLong(key) : null;
    }

    public static Double optDouble(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) ? json.optDouble(key) : null;
    }
}
