/*
 * Looks up display strings by key in a key/value list that is loaded into a static field.
 * getInstance creates a lazy singleton and parses the cached strings JSON, using the bundled asset
 * only when that JSON fails to parse. setInstanceToNull lets the next call read the cache again,
 * and a null read keeps the old list. It uses the same ErrorHandlerModel entries as the error-code
 * lookup but a different cache key.
 */
package com.brivevik.truesa.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.brivevik.truesa.model.ErrorHandlerModel;

import java.util.List;

public class ServerStringsHandlerService {
    private static final String TAG = "ServerStringsHandlerService";
    private static ServerStringsHandlerService errorHandlerService;


    private static List<ErrorHandlerModel> data;

    public static ServerStringsHandlerService getInstance(Context context) {
        if (errorHandlerService == null) {
            errorHandlerService = new ServerStringsHandlerService();
            try {
                // A missing cache entry skips both parses, so the asset is read only after a
                // JsonSyntaxException.
                String data_json = (String) CacheService.getQNCacheInstance(context).get(CacheService.cache_key_strings);
                if (data_json != null) {
                    data = new Gson().fromJson(data_json, new TypeToken<List<ErrorHandlerModel>>() {
                    }.getType());
                }
            } catch (JsonSyntaxException e) {
                Log.e("JsonSyntaxException", "Error parsing cached JSON data: " + e.getMessage());
                e.printStackTrace();
                String data_json = Utility.getContentsFromAssets(CacheService.cache_key_strings, context);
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
     * Returns the value of the first entry whose key equals the argument. It returns "" when the
     * list is null or empty or has no match, and a null argument also yields "".
     */
    public String getServerString(String errorCode) {
        String errorMessage = "";
        if (data != null && data.size() > 0) {
            for (ErrorHandlerModel p : data) {
                if (p != null && p.getKey().equals(errorCode)) {
                    errorMessage = p.getValue();
                    break;
                }
            }
        }
        return errorMessage;
    }

}
