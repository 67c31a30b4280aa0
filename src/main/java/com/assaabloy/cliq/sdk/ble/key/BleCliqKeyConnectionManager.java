package com.assaabloy.cliq.sdk.ble.key;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.BleCliqScanner;
import com.assaabloy.stg.android.util.MacAddress;

/**
 * Entry point to the key connections. init may be called again; later calls keep the first
 * manager.
 */
public final class BleCliqKeyConnectionManager {
    private static final BleCliqKeyConnectionManager INSTANCE = new BleCliqKeyConnectionManager();

    private volatile BleCliqKeyConnectionManagerImpl manager;

    private BleCliqKeyConnectionManager() {}

    public static BleCliqKeyConnectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, BleCliqScanner scanner) {
        if (manager == null) {
            manager = new BleCliqKeyConnectionManagerImpl(context.getApplicationContext(), scanner);
        }
    }

    public BleCliqKeyConnectionList getKnown() {
        return requireManager().getConnections();
    }

    /** The connection of a key seen or remembered, else null. */
    public BleCliqKeyConnection get(MacAddress address) {
        return requireManager().getConnection(address);
    }

    private BleCliqKeyConnectionManagerImpl requireManager() {
        BleCliqKeyConnectionManagerImpl result = manager;
        if (result == null) {
            throw new IllegalStateException("BleCliqKeyConnectionManager not initialized.");
        }
        return result;
    }
}
