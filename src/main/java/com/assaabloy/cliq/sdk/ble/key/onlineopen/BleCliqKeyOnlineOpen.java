/*
 * Starts an Online Open operation whenever a known key sends an ONLINE_OPEN command, then hands
 * that key's later ONLINE_OPEN response to the operation it started. init builds a fresh receiver
 * with its own map from MAC address to running operation, and unregisters any earlier receiver.
 * Calling init again therefore drops the operations the old map held.
 */
package com.assaabloy.cliq.sdk.ble.key.onlineopen;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyAsyncMessageReceiver;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnectionManager;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.stg.android.util.MacAddress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs Online Open when a key asks for it: each ONLINE_OPEN command starts an operation, and the
 * key's ONLINE_OPEN response goes to that operation.
 */
public final class BleCliqKeyOnlineOpen {
    /**
     * Volatile so isInitialized sees a receiver that init set on another thread.
     */
    private static volatile BleCliqKeyAsyncMessageReceiver receiver;

    private BleCliqKeyOnlineOpen() {}

    public interface GlobalListener extends BleCliqKeyOnlineOpenOperation.Listener {
    }

    public static synchronized void init(Context context, GlobalListener listener) {
        if (receiver != null) {
            receiver.unregister();
        }
        Context appContext = context.getApplicationContext();
        Map<MacAddress, BleCliqKeyOnlineOpenOperation> operations = new ConcurrentHashMap<>();
        receiver = new BleCliqKeyAsyncMessageReceiver(appContext) {
            @Override
            public void onCommandReceived(MacAddress macAddress, CliqBleCommand command) {
                BleCliqKeyConnection connection = BleCliqKeyConnectionManager.getInstance().get(macAddress);
                // A command is ignored if it comes from a key the connection manager does not know
                // or carries any code other than ONLINE_OPEN.
                if (connection != null && command.getCommandCode() == CliqBleCommandCode.ONLINE_OPEN) {
                    BleCliqKeyOnlineOpenOperation operation = new BleCliqKeyOnlineOpenOperation(appContext, connection, listener);
                    if (operation.execute()) {
                        // An operation is stored only if execute returned true; a second command
                        // from the same key replaces the earlier entry.
                        operations.put(macAddress, operation);
                    }
                }
            }

            @Override
            public void onResponseReceived(MacAddress macAddress, CliqBleResponse response) {
                BleCliqKeyOnlineOpenOperation operation = operations.get(macAddress);
                if (operation != null && response.getCommandCode() == CliqBleCommandCode.ONLINE_OPEN) {
                    // The entry is removed before delivery, so each stored operation receives at
                    // most one response.
                    operations.remove(macAddress);
                    operation.onBleResponse(response);
                }
            }
        };
        receiver.register();
    }

    public static boolean isInitialized() {
        return receiver != null;
    }
}
