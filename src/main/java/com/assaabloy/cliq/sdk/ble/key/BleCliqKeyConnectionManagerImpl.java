/*
 * Wires a key connection registry to the Bluetooth stack. The constructor builds the registry on a
 * background handler, subscribes it to the scanner's results under a fixed tag, and registers a
 * Bluetooth state receiver that cancels every pending connect when Bluetooth turns off. Callers
 * then get single connections by address or live filtered lists. Callers must call release to stop
 * the handler's looper and drop both subscriptions.
 */
package com.assaabloy.cliq.sdk.ble.key;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.assaabloy.cliq.sdk.ble.BleCliqScanner;
import com.assaabloy.cliq.sdk.ble.BleStateReceiver;
import com.assaabloy.cliq.sdk.core.TimeUtil;
import com.assaabloy.stg.android.util.BackgroundThreadHandler;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.function.Function;
import com.assaabloy.stg.android.util.function.Predicate;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.Objects;

class BleCliqKeyConnectionManagerImpl {
    private final Logger logger = new Logger(this, "BleCliqKeyConnectionMan");

    private final Handler handler = BackgroundThreadHandler.createInstance();
    private final BleCliqKeyConnectionRegistry registry;
    private final Runnable unregisterScanListener;
    private final Function<MacAddress, BluetoothDevice> deviceLookup;
    private final BleStateReceiver stateObserver;

    BleCliqKeyConnectionManagerImpl(Context appContext, BleCliqScanner scanner) {
        // Both lookups throw NullPointerException when the device has no Bluetooth service or
        // adapter, so construction fails at once rather than on first use.
        BluetoothManager mgr = Objects.requireNonNull(ContextCompat.getSystemService(appContext, BluetoothManager.class));
        BluetoothAdapter adapter = Objects.requireNonNull(mgr.getAdapter());

        registry = new BleCliqKeyConnectionRegistry(appContext, adapter, handler, new TimeUtil());

        // Uses the same tag string as the registration below, so running this removes exactly the
        // registry's subscription.
        unregisterScanListener = () -> scanner.unregisterListener("BleCliqKeyConnectionUni");
        deviceLookup = scanner::getDevice;
        scanner.registerListener("BleCliqKeyConnectionUni", registry);

        stateObserver = new BleStateObserver(registry);
        stateObserver.register(appContext);
    }

    /**
     * Unfiltered list: every in-range connection in the registry, kept current through the
     * registry's listener callbacks.
     */
    BleCliqKeyConnectionList getConnections() {
        return FilteredConnectionList.create(registry);
    }

    void release() {
        // Quitting the looper stops all work posted to the handler, including the registry's
        // recurring stale-entry cleanup.
        handler.getLooper().quit();
        unregisterScanListener.run();
        stateObserver.unregister();
    }

    BleCliqKeyConnection getConnection(MacAddress address) {
        // Returns the registered connection, or creates one using the scanner's device for that
        // address; can be null when creation yields nothing.
        return registry.getConnection(address, deviceLookup);
    }

    BleCliqKeyConnectionList getConnections(Predicate<BleCliqKeyConnection> filter) {
        return FilteredConnectionList.create(registry, filter);
    }

    private class BleStateObserver extends BleStateReceiver {
        private final BleCliqKeyConnectionRegistry registry;

        BleStateObserver(BleCliqKeyConnectionRegistry registry) {
            this.registry = registry;
        }

        @Override
        protected void onBleEnabled() {
            // Intentionally left blank
        }

        @Override
        protected void onBleDisabled() {
            logger.debug("onBleDisabled()");
            // Cancels the pending connect of every known key, because none of them can complete
            // with the radio off.
            registry.disconnectAll();
        }
    }
}
