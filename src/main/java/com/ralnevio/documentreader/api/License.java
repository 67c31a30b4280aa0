/*
 * Holds the licence details that InitService parses from the answer's license object with the
 * package-private fromJson. A missing key leaves the expiry and the country filter null and the
 * RFID flag false.
 */
package com.ralnevio.documentreader.api;

import org.json.JSONObject;

/**
 * The licence the core accepted: its expiry, countries and whether it allows RFID.
 */
public class License {
    private String expiryDate;
    private String countryFilter;
    private boolean rfidAvailable;

    static License fromJson(JSONObject json) {
        License license = new License();
        license.expiryDate = json.optString("expiryDate", null);
        license.countryFilter = json.optString("countryFilter", null);
        license.rfidAvailable = json.optBoolean("rfidAvailable");
        return license;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getCountryFilter() {
        return countryFilter;
    }

    public boolean isRfidAvailable() {
        return rfidAvailable;
    }
}
