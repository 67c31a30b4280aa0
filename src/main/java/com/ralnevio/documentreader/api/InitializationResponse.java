/*
 * Holds the core's init answer; fromJson fills it, giving false for missing flags, null for a
 * missing message and -1 for a missing code. It can be read from outside the package, but fromJson
 * is package-private.
 */
package com.ralnevio.documentreader.api;

import org.json.JSONObject;

/**
 * The core's answer to initialization: status, response code (0 = success), message and features.
 */
public class InitializationResponse {
    private boolean status;
    /**
     * -1 means no code was given; fromJson uses the same fallback, so a missing key gives the same
     * value as an unset field.
     */
    private int responseCode = -1;
    private String message;
    private boolean rfidAvailable;
    private boolean showLogo;

    static InitializationResponse fromJson(JSONObject json) {
        InitializationResponse response = new InitializationResponse();
        response.status = json.optBoolean("status");
        response.responseCode = json.optInt("code", -1);
        response.message = json.optString("message", null);
        response.rfidAvailable = json.optBoolean("rfidAvailable");
        response.showLogo = json.optBoolean("showLogo");
        return response;
    }

    public boolean isStatus() {
        return status;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRfidAvailable() {
        return rfidAvailable;
    }

    public boolean isShowLogo() {
        return showLogo;
    }
}
