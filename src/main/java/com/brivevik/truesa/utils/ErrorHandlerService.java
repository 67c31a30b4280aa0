/*
 * Turns a server JSON response into a message for the user. getInstance builds a lazy singleton
 * and loads a key/value list of error codes from the cache, using a bundled asset only when the
 * cached JSON fails to parse. The list lives in a static field that every instance shares, so
 * setInstanceToNull only makes the next getInstance read the cache again, and a null read keeps
 * the previous list. getErrorMessage looks up the response's errorCode in that list first. It then
 * falls back to the response's errorMessage field, and finally to a fixed text.
 */
package com.brivevik.truesa.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brivevik.truesa.model.ErrorHandlerModel;

import java.util.List;

import org.json.JSONObject;

public class ErrorHandlerService {
    private static final String TAG = "ErrorHandlerService";
    private static ErrorHandlerService errorHandlerService;


    private static List<ErrorHandlerModel> data;

    /**
     * The instance is assigned before loading, so the load runs only on the first call after
     * creation or after setInstanceToNull.
     */
    public static ErrorHandlerService getInstance(Context context) {
        if (errorHandlerService == null) {
            errorHandlerService = new ErrorHandlerService();
            try {
                // Only JsonSyntaxException leads to the asset fallback. A missing cache entry
                // skips both parses and leaves data as it was.
                String data_json = (String) CacheService.getQNCacheInstance(context).get(CacheService.cache_key_error_codes);
                if (data_json != null) {
                    data = new Gson().fromJson(data_json, new TypeToken<List<ErrorHandlerModel>>() {
                    }.getType());
                }
            } catch (JsonSyntaxException e) {
                Log.e("JsonSyntaxException", "Error parsing cached JSON data: " + e.getMessage());
                e.printStackTrace();
                String data_json = Utility.getContentsFromAssets(CacheService.cache_key_error_codes, context);
                if (data_json != null) {
                    data = new Gson().fromJson(data_json, new TypeToken<List<ErrorHandlerModel>>() {
                    }.getType());
                }
            }
        }
        return errorHandlerService;
    }

    public static void setInstanceToNull() {
        errorHandlerService = null;
    }

    /**
     * For {"errorCode":"E1","errorMessage":"x"}, this returns the value of the first list entry
     * keyed E1 if one exists. Otherwise it returns "x", and with neither a match nor errorMessage
     * it returns the fixed text.
     */
    public String getErrorMessage(JSONObject jsonObject) {
        String errorCode = "";
        String errorMessage = "";
        boolean isAnyError = false;
        // An absent or empty errorCode skips the lookup and goes straight to the fallbacks below.
        if (jsonObject.has("errorCode")) {
            errorCode = jsonObject.optString("errorCode");
            if (!errorCode.equals("")) {
                if (data != null && data.size() > 0) {
                    for (ErrorHandlerModel p : data) {
                        if (p != null && p.getKey().equals(errorCode)) {
                            errorMessage = p.getValue();
                            isAnyError = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!isAnyError) {
            if (jsonObject.has(BrivevikConstants.ERROR_MSG)) {
                errorMessage = jsonObject.optString(BrivevikConstants.ERROR_MSG);
            } else {
                errorMessage = "Unknown server error. Please try again.";
            }
        }
        return errorMessage;
    }

}
