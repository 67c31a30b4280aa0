package com.assaabloy.cliq.sdk;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.BleCliqScanner;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnectionManager;
import com.assaabloy.cliq.sdk.ble.key.onlineopen.BleCliqKeyOnlineOpen;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivate;
import com.assaabloy.cliq.sdk.ble.key.pinonlineopen.BleCliqKeyActivateOnlineOpen;
import com.assaabloy.cliq.sdk.ble.pd.BleCliqPdConnectionManager;
import com.assaabloy.cliq.sdk.core.cache.CliqCache;
import com.assaabloy.cliq.sdk.core.tracker.Tracker;
import com.assaabloy.cliq.sdk.error.CliqErrorFormatter;
import com.assaabloy.stg.android.util.datastorage.EncryptedStorage;
import com.assaabloy.stg.android.util.datastorage.SharedPreferencesStorage;
import com.assaabloy.stg.android.util.datastorage.Storage;
import com.assaabloy.stg.cliq.android.common.util.ContextProvider;

/**
 * <p>
 * Main entry point for the CliQ Connect SDK.
 * <p>
 * Before you can use the SDK you must initialize it by calling {@link #init(Context)}.
 */
public final class CliqConnectSdk {

    /**
     * Prevents construction of this class, as it should only be used statically.
     */
    private CliqConnectSdk() {
    }

    /**
     * Initializes the SDK with an encrypted shared preferences cache.
     */
    public static void init(Context appContext) {
        // The cache is stored in the shared preferences file named here and encrypted under the
        // key alias below.
        SharedPreferencesStorage storage = new SharedPreferencesStorage(appContext, "cliq_sdk_cache");
        init(appContext, new EncryptedStorage(storage, appContext, "CliqConnectSdk.ENCRYPTION_KEY_ALIAS"));
    }

    /**
     * These feature initializers only set up their own component with its global listener; the
     * base init is separate.
     */
    public static void initActivate(Context appContext, BleCliqKeyActivate.GlobalListener globalListener) {
        BleCliqKeyActivate.init(appContext, globalListener);
    }

    public static void initActivateWithOnlineOpen(Context appContext, BleCliqKeyActivateOnlineOpen.GlobalListener globalListener) {
        BleCliqKeyActivateOnlineOpen.init(appContext, globalListener);
    }

    public static void initBleKeys(Context appContext) {
        // Key and PD connection managers both receive the same scanner singleton.
        BleCliqKeyConnectionManager.getInstance().init(appContext, BleCliqScanner.getInstance());
    }

    public static void initBlePds(Context appContext) {
        BleCliqPdConnectionManager.getInstance().init(appContext, BleCliqScanner.getInstance());
    }

    public static void initOnlineOpen(Context appContext, BleCliqKeyOnlineOpen.GlobalListener globalListener) {
        BleCliqKeyOnlineOpen.init(appContext, globalListener);
    }

    /**
     * Initializes the tracker, the cache with the given storage and the BLE scanner.
     */
    public static void init(Context appContext, Storage storage) {
        // Sets up the tracker, the cache and the scanner. The storage argument lets callers
        // replace the encrypted default.
        ContextProvider.init(appContext);
        Tracker.init(appContext, new CliqErrorFormatter());
        CliqCache.getInstance().init(storage);
        BleCliqScanner.getInstance().init(appContext);
    }
}
