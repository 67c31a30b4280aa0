/*
 * Holds the outcome of a license check, parsed from JSON whose "license" object supplies message,
 * status and errorCode. Until parsing succeeds it reports invalid, LICENSE_CORRUPTED and "Not
 * checked".
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.enums.LicensingResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public final class LicenseInfo {
    public boolean valid;

    public LicensingResultCode resultCode = LicensingResultCode.LICENSE_CORRUPTED;
    public String message = "Not checked";

    public LicenseInfo() {
        valid = false;
    }

    public final void parseLicense(String licenseJson) {
        // Null, empty or malformed input leaves every field at its current value.
        if (licenseJson == null || licenseJson.isEmpty()) {

            return;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(licenseJson);
        } catch (JSONException e) {

            return;
        }

        JSONObject licenseObject = jsonObject.optJSONObject("license");
        if (licenseObject != null) {
            message = licenseObject.optString("message", "Not checked");
            valid = licenseObject.optBoolean("status", false);

            final LicensingResultCode[] values = LicensingResultCode.values();
            // errorCode is read as an enum ordinal, and a missing code means LICENSE_CORRUPTED. A
            // code at or past the enum's size leaves resultCode unchanged.
            int code = licenseObject.optInt("errorCode", LicensingResultCode.LICENSE_CORRUPTED.ordinal());
            if (code < values.length) {
                resultCode = LicensingResultCode.values()[code];
            }
        }
    }
}
