/*
 * Reads core version details from a JSON string and pairs them with a fixed API version string.
 */
package com.ralnevio.facesdk.model.results;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceSDKVersion {
    private final String api;
    private final String core;
    private final String coreMode;

    private FaceSDKVersion(String core, String coreMode) {
        // The API version is the same constant for every instance; only core and coreMode come
        // from the input.
        this.api = "7.1.3897";
        this.core = core;
        this.coreMode = coreMode;
    }

    public static FaceSDKVersion fromJson(String jsonString) {
        if (jsonString == null)
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Returns null when coreInfo is absent or is not an object.
            JSONObject coreInfo = jsonObject.optJSONObject("coreInfo");

            if (coreInfo == null)
                return null;

            // getString throws JSONException when a key is missing, and the catch turns that into
            // a null result, so both keys are required.
            String coreMode = coreInfo.getString("coreMode");
            String core = coreInfo.getString("coreVersion");
            return new FaceSDKVersion(core, coreMode);

        } catch (JSONException ignored) {}



        return null;
    }

    public String getApi() {
        return api;
    }

    public String getCore() {
        return core;
    }

    public String getCoreMode() {
        return coreMode;
    }
}
