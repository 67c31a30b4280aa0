/*
 * Passes license data to the native core reached through CoreProvider. isLicenseMissing reports
 * whether no core instance exists. setLicense builds a JSON parameter object from the license
 * system info, the data length and two app storage paths. It passes that object with the raw data
 * to the core's process call, logs the elapsed time, and returns the core's response.
 */
package com.ralnevio.facesdk.api;

import android.content.Context;

import com.ralnevio.common.config.LicenseConfig;
import com.ralnevio.common.utils.LicenseUtil;
import com.ralnevio.facesdk.FaceSDK;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LicenseManager {
    public static boolean isLicenseMissing() {
        return CoreProvider.getInstance() == null;
    }

    public static DetectorResponse setLicense(
            Context context,
            LicenseConfig licenseConfig,
            byte[] data
    ) {
        // Work happens only when a core instance exists; when isLicenseMissing is true the method
        // returns null, so callers must handle a null result.
        if (!isLicenseMissing()) {
            JSONObject licenseJson = LicenseUtil.getLicenseJson(context, licenseConfig);
            // Both paths point at a Regula subfolder: the external app files directory becomes
            // storagePath and the internal files directory becomes applicationPath.
            String externalPath = new File(context.getExternalFilesDir(null), "Regula").getPath();
            String internalPath = new File(context.getFilesDir(), "Regula").getPath();
            JSONObject params = new JSONObject();
            // A failing put is logged and swallowed, so the core can receive a params object
            // lacking the keys after the failure.
            try {
                params.put("systemInfo", licenseJson);
                // A null data array throws NullPointerException here, before the core is called.
                params.put("resourceDatSize", data.length);
                params.put("applicationPath", internalPath);
                params.put("storagePath", externalPath);
            } catch (JSONException ex) {
                FaceSDK.Instance().LOG.e(ex);
            }
            String paramsString = params.toString();
            FaceSDK.Instance().LOG.d("SetLicense with: " + paramsString);
            // Wall-clock readings around the core call give the logged duration, e.g. readings of
            // 1200 and 1450 log as 250 ms.
            long currentTimeMillis = System.currentTimeMillis();
            DetectorResponse responseData =
                    CoreProvider.getInstance().process(context, 8, data, paramsString);
            long currentTimeMillis2 = System.currentTimeMillis();
            FaceSDK.Instance().LOG.d(
                    "SetLicense result, " + (currentTimeMillis2 - currentTimeMillis) + " ms: "
                            + responseData);
            return responseData;
        }
        return null;
    }
}
