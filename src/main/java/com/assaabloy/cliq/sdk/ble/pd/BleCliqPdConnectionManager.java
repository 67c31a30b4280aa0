/*
 * Singleton facade over BleCliqPdConnectionManagerImpl. init builds the implementation once, from
 * the application context and a scanner. getKnown and get delegate to it and throw
 * IllegalStateException until init has run.
 */
package com.assaabloy.cliq.sdk.ble.pd;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.BleCliqScanner;
import com.assaabloy.stg.android.util.MacAddress;

/**
 * Entry point to the PD connections; later init calls keep the first manager.
 */
public final class BleCliqPdConnectionManager {
    private static final BleCliqPdConnectionManager INSTANCE = new BleCliqPdConnectionManager();

    /**
     * Volatile so that requireManager, which is not synchronized, sees the instance published by
     * the synchronized init.
     */
    private volatile BleCliqPdConnectionManagerImpl manager;

    private BleCliqPdConnectionManager() {}

    public static BleCliqPdConnectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, BleCliqScanner scanner) {
        if (manager == null) {
            // Stores the application context rather than the passed one, so the long-lived manager
            // keeps no reference to an Activity or a similar context.
            manager = new BleCliqPdConnectionManagerImpl(context.getApplicationContext(), scanner);
        }
    }

    public BleCliqPdConnectionList getKnown() {
        return requireManager().getConnectionList();
    }

    public BleCliqPdConnection get(MacAddress address) {
        return requireManager().getConnection(address);
    }

    private BleCliqPdConnectionManagerImpl requireManager() {
        // Reads the volatile field once into a local, so the null check and the return use the
        // same value.
        BleCliqPdConnectionManagerImpl result = manager;
        if (result == null) {
            throw new IllegalStateException("BleCliqPdConnectionManager not initialized.");
        }
        return result;
    }
}
