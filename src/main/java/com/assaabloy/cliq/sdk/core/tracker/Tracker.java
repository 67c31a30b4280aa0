/*
 * Logs key-operation outcomes: each public track method names an event and passes its details to
 * one private track, which writes them as a single verbose log line. Failure variants first turn
 * the error into text through the CliqErrorFormatter given to init. That formatter is the only
 * shared state; init sets it, verifyInitialized throws until it has been set, and formatting falls
 * back to String.valueOf when it is missing.
 */
package com.assaabloy.cliq.sdk.core.tracker;

import android.content.Context;

import com.assaabloy.cliq.sdk.error.CliqErrorFormatter;
import com.assaabloy.stg.android.util.Version;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.Arrays;

/**
 * Records the outcome of key operations. Events go to the log; no analytics back end is joined.
 */
public final class Tracker {
    /**
     * volatile so a formatter set by init on one thread is seen by tracking calls on other threads
     * without locking.
     */
    private static volatile CliqErrorFormatter errorFormatter;

    private Tracker() {}

    /**
     * The Context is not used; only the formatter is kept, and a later call replaces it.
     */
    public static void init(Context context, CliqErrorFormatter formatter) {
        errorFormatter = formatter;
    }

    /**
     * Serves as the guard that init ran; a null formatter passed to init still counts as not
     * initialized.
     */
    public static void verifyInitialized() {
        if (errorFormatter == null) {
            throw new IllegalStateException("CliqConnectSdk not initialized.");
        }
    }

    public static void trackBleKeyActivationSuccess(Object key, Version bleFw, String pairing, long durationMs) {
        track("BleKeyActivationSuccess", key, bleFw, pairing, durationMs);
    }

    public static void trackBleKeyActivationFailure(Object key, Version bleFw, String pairing, Object error, long durationMs) {
        track("BleKeyActivationFailure", key, bleFw, pairing, format(error), durationMs);
    }

    public static void trackBleKeyDeactivationSuccess(Object key, Version bleFw, String pairing, long durationMs) {
        track("BleKeyDeactivationSuccess", key, bleFw, pairing, durationMs);
    }

    public static void trackBleKeyDeactivationFailure(Object key, Version bleFw, String pairing, Object error, long durationMs) {
        track("BleKeyDeactivationFailure", key, bleFw, pairing, format(error), durationMs);
    }

    public static void trackBleKeyPinChangeSuccess(Object key, Version bleFw, String pairing, long durationMs) {
        track("BleKeyPinChangeSuccess", key, bleFw, pairing, durationMs);
    }

    public static void trackBleKeyPinChangeFailure(Object key, Version bleFw, String pairing, Object error, long durationMs) {
        track("BleKeyPinChangeFailure", key, bleFw, pairing, format(error), durationMs);
    }

    /**
     * Update, online-open and PD update events log the custom flag and URL between the pairing and
     * the duration.
     */
    public static void trackBleKeyUpdateSuccess(Object key, Version bleFw, String pairing, boolean custom, String url, long durationMs) {
        track("BleKeyUpdateSuccess", key, bleFw, pairing, custom, url, durationMs);
    }

    public static void trackBleKeyUpdateFailure(Object key, Version bleFw, String pairing, boolean custom, String url, Object error, long durationMs) {
        track("BleKeyUpdateFailure", key, bleFw, pairing, custom, url, format(error), durationMs);
    }

    public static void trackBleKeyOnlineOpenSuccess(Object key, Version bleFw, String pairing, boolean custom, String url, long durationMs) {
        track("BleKeyOnlineOpenSuccess", key, bleFw, pairing, custom, url, durationMs);
    }

    public static void trackBleKeyOnlineOpenFailure(Object key, Version bleFw, String pairing, boolean custom, String url, Object error, long durationMs) {
        track("BleKeyOnlineOpenFailure", key, bleFw, pairing, custom, url, format(error), durationMs);
    }

    public static void trackBleKeyActivateOnlineOpenSuccess(Object key, Version bleFw, String pairing, boolean custom, String url, long durationMs) {
        track("BleKeyActivateOnlineOpenSuccess", key, bleFw, pairing, custom, url, durationMs);
    }

    public static void trackBleKeyActivateOnlineOpenFailure(Object key, Version bleFw, String pairing, boolean custom, String url, Object error, long durationMs) {
        track("BleKeyActivateOnlineOpenFailure", key, bleFw, pairing, custom, url, format(error), durationMs);
    }

    public static void trackBlePdKeyUpdateSuccess(Object pd, Version bleFw, String pairing, boolean custom, String url, long durationMs) {
        track("BlePdKeyUpdateSuccess", pd, bleFw, pairing, custom, url, durationMs);
    }

    public static void trackBlePdKeyUpdateFailure(Object pd, Version bleFw, String pairing, boolean custom, String url, Object error, long durationMs) {
        track("BlePdKeyUpdateFailure", pd, bleFw, pairing, custom, url, format(error), durationMs);
    }

    /**
     * Firmware-upgrade events carry the firmware file's version instead of a key and a BLE
     * firmware version.
     */
    public static void trackBleKeyFwUpgradeSuccess(Version fileVersion, String pairing, long durationMs) {
        track("BleKeyFwUpgradeSuccess", fileVersion, pairing, durationMs);
    }

    public static void trackBleKeyFwUpgradeFailure(Version fileVersion, String pairing, Object error, long durationMs) {
        track("BleKeyFwUpgradeFailure", fileVersion, pairing, format(error), durationMs);
    }

    /**
     * Reads the volatile field once into a local so a concurrent init cannot change it between the
     * null check and the call. If no formatter is set, or it returns null, the error's
     * String.valueOf is used, so a null error yields "null".
     */
    private static String format(Object error) {
        CliqErrorFormatter formatter = errorFormatter;
        String text = formatter == null ? null : formatter.format(error);
        return text == null ? String.valueOf(error) : text;
    }

    private static void track(String event, Object... details) {
        // Arrays.toString renders the details in call order, e.g. "BleKeyActivationSuccess [k, v,
        // p, 350]" for key k, version v, pairing p and 350 ms.
        Logger.verbose("Tracker", event + " " + Arrays.toString(details), null);
    }
}
