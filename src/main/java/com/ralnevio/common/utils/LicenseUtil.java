/*
 * Builds the JSON a core reads to check its licence, combining the config's licence bytes, update
 * flag and API version with the app's package name and the device model and OS version.
 */
package com.ralnevio.common.utils;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.ralnevio.common.config.LicenseConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The system info a core checks a licence against: the licence, the app and the device.
 */
public class LicenseUtil {
    public static JSONObject getLicenseJson(Context context, LicenseConfig config) {
        JSONObject json = new JSONObject();
        try {
            byte[] license = config.getLicense();
            if (license != null)
                json.put("license", Base64.encodeToString(license, Base64.NO_WRAP));
            json.put("licenseUpdate", config.isLicenseUpdate());
            json.put("apiVersion", config.getApiVersion());
            json.put("packageName", context.getPackageName());
            json.put("deviceModel", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            RegCommonLog.E(e);
        }
        return json;
    }
}
