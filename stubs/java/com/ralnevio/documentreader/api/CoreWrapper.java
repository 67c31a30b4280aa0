// Plain stand-in for the native document recognition core (OCR/MRZ engine, not available): it loads, refuses every licence and recognizes nothing.
package com.ralnevio.documentreader.api;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreWrapper {
    private static CoreWrapper instance;

    public static CoreWrapper getInstance() {
        return instance;
    }

    public static void initializeCoreWrapper() {
        if (instance == null)
            instance = new CoreWrapper();
    }

    /** Runs a core command; the answer is JSON with status, code and message. */
    public String Process(int command, byte[] data, String params) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", false);
            if (command == 12100) {
                answer.put("code", 11);
                answer.put("message", "License is invalid");
            } else {
                answer.put("code", 500);
                answer.put("message", "Core is not initialized");
            }
        } catch (JSONException ignored) {
        }
        return answer.toString();
    }
}
