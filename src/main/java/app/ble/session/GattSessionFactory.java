/*
 * Creates GattSession objects by passing all six arguments unchanged, in the same order, to a new
 * BleGattConnector; each call returns a fresh connector and keeps no state.
 */
package app.ble.session;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public class GattSessionFactory {
    public GattSession createSession(Context context, TaskScheduler scheduler, Map<UUID, UUID> restrictedMode,
                       SessionListener gattConfig, ConnectionOptions connectionOptions, ConnectionOptions.PriorityMode gattEventListener) {
        return new BleGattConnector(context, scheduler, restrictedMode, gattConfig, connectionOptions, gattEventListener);
    }
}
