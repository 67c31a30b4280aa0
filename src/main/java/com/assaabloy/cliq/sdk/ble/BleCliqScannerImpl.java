package com.assaabloy.cliq.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.assaabloy.cliq.sdk.core.util.ReadWriteSynchronizer;
import com.assaabloy.stg.android.util.BackgroundThreadHandler;
import com.assaabloy.stg.android.util.MacAddress;
import com.assaabloy.stg.android.util.function.Function;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the CliQ BLE scanner.
 */
class BleCliqScannerImpl {

    /**
     * Instance logger.
     */
    private final Logger logger = new Logger(this, "BleCliqScannerImpl");

    /**
     * Set of receivers of scan results.
     */
    private final Map<String, BleCliqScanner.Listener> listeners = new HashMap<>();

    /**
     * Set of callers that have paused scanning.
     */
    private final Set<String> pausedBy = new HashSet<>();

    /**
     * Address resolver which converts mac addresses (type wrappers) to proper remote devices.
     */
    private final Function<MacAddress, BluetoothDevice> addressResolver;

    /**
     * Calls pass through the throttled layer, then the repeating layer, then the native scanner.
     */
    private final BleScanner scanner;

    /**
     * Intensity at which to run the internal BLE scanner, regardless of whether it's actually
     * running or not at the moment.
     */
    private ScanIntensity intensity = ScanIntensity.MEDIUM;

    /**
     * Flag indicating whether scanning is actually active or not at the moment.
     */
    private boolean scanActive;

    /**
     * Whether scanning has been requested to run by the outer world.
     */
    private boolean scanRequested;

    /**
     * Guards the scanner state.
     */
    private final ReadWriteSynchronizer synchronizer = new ReadWriteSynchronizer();

    /**
     * Flag indicating whether BLE is enabled or not.
     */
    private boolean bleEnabled;

    /**
     * Receiver for BLE state changes (BLE being turned on or off).
     */
    private final BleStateReceiver bleStateReceiver = new BluetoothStateListener(this);

    /**
     * Receiver for scan pause/forceResume commands.
     */
    private final ScanPauseReceiver pauseReceiver = new ScanPauseController();

    /**
     * Creates a CliQ Scanner implementation which overrides and brokers all common scanner
     * operations. Scan intensity is controlled automatically via scan requests and scan
     * pause/resume actions.
     *
     * @param appContext the application context to register in
     * @param adapter    bluetooth adapter to use when scanning
     */
    BleCliqScannerImpl(Context appContext, BluetoothAdapter adapter) {
        // Using the application context keeps an Activity context from being retained.
        appContext = appContext.getApplicationContext();
        // MacAddress.toString must yield the textual address format that getRemoteDevice accepts.
        addressResolver = address -> adapter.getRemoteDevice(address.toString());

        Handler handler = BackgroundThreadHandler.createInstance();
        ScanListener scanListener = new BroadcastScanListener(appContext);
        // All three layers post to one handler, so their queued runs execute in order on one
        // thread.
        scanner = new ThrottledBleScanner(new RepeatingBleScanner(new NativeBleScanner(handler, adapter, scanListener), handler), handler);

        // This is the initial Bluetooth state; later changes arrive through bleStateReceiver.
        bleEnabled = adapter.isEnabled();

        // Initialize and enable broadcast receivers
        bleStateReceiver.register(appContext);
        pauseReceiver.register(appContext);
    }

    /**
     * Invoked when the state of BLE is changed to disabled.
     */
    private void handleBleDisabled() {
        // Only a real change of state triggers a re-evaluation, so repeated disable events do
        // nothing.
        if (isBleEnabled()) {
            synchronizer.performWrite(() -> {
                bleEnabled = false;
                applyScanState();
            });
        }
    }

    /**
     * Invoked when the state of BLE is changed to enabled.
     */
    private void handleBleEnabled() {
        if (!isBleEnabled()) {
            synchronizer.performWrite(() -> {
                bleEnabled = true;
                applyScanState();
            });
        }
    }

    /**
     * Pushes an updated set of filters to the native BLE scanner interface. The resulting filter
     * set is the union of the filters of all registered listeners.
     */
    private void pushFilters() {
        synchronizer.performWrite(() -> {
            // Using a set means a filter shared by several listeners is passed once. The set is
            // empty when no listeners remain.
            Set<ScanFilter> filters = new HashSet<>(listeners.size());
            for (BleCliqScanner.Listener listener : listeners.values()) {
                filters.addAll(listener.getFilters());
            }
            scanner.setFilters(filters);
        });
    }

    /**
     * Returns <code>true</code> if the scanner is actually scanning, or <code>false</code> if it's
     * stopped.
     *
     * @return a flag indicating whether the scanner is scanning
     */
    boolean isScanActive() {
        // This reflects callbacks from the scanner chain, which can lag behind requests.
        return synchronizer.performRead((ReadWriteSynchronizer.BooleanSupplier) () -> scanActive);
    }

    /**
     * Invoked when any criteria has changed that requires re-evaluation of whether scan should
     * start or stop.
     */
    private void applyScanState() {
        synchronizer.performWrite(() -> {
            // Scanning runs only when Bluetooth is on, a scan is requested and no caller has
            // paused it; otherwise it is stopped.
            if (this.bleEnabled && this.scanRequested && this.pausedBy.isEmpty()) {
                scanner.startScan(intensity);
            } else {
                scanner.stopScan();
            }
        });
    }

    /**
     * Returns {@code true} if BLE is enabled, {@code false} otherwise.
     *
     * @return flag indicating whether BLE is enabled
     */
    private boolean isBleEnabled() {
        return synchronizer.performRead((ReadWriteSynchronizer.BooleanSupplier) () -> this.bleEnabled);
    }

    /**
     * Sets the scan intensity to use when scanning.
     */
    void setIntensity(ScanIntensity intensity) {
        // The state is reapplied at once, so a running scan receives the new intensity.
        synchronizer.performWrite(() -> {
            this.intensity = intensity;
            applyScanState();
        });
    }

    /**
     * Requests the scanner to turn on BLE scanning at the current intensity. Whether scanning
     * actually runs depends on the bluetooth state and any pause requests.
     * <p>
     * If scan has already been requested the call has no effect.
     */
    void requestScan() {
        // Requests are not counted, so a single releaseScan undoes any number of requests.
        if (!this.isScanRequested()) {
            synchronizer.performWrite(() -> {
                this.scanRequested = true;
                applyScanState();
            });
        }
    }

    /**
     * Returns a flag indicating whether scan has been requested and not yet released.
     *
     * @return <code>true</code> if scan has been requested to run
     */
    boolean isScanRequested() {
        return synchronizer.performRead((ReadWriteSynchronizer.BooleanSupplier) () -> this.scanRequested);
    }

    /**
     * Releases the request for scanning, stopping the scan. Does nothing if no scan has been requested.
     */
    void releaseScan() {
        if (isScanRequested()) {
            synchronizer.performWrite(() -> {
                this.scanRequested = false;
                applyScanState();
            });
        }
    }

    /**
     * Sets a boolean indicating if scanning is running or not.
     *
     * @param active <code>true</code> for scanning running or <code>false</code> if not
     */
    private void setScanActive(boolean active) {
        // The cast selects the BooleanSupplier overload, because the assignment is an expression
        // with a value.
        synchronizer.performWrite((ReadWriteSynchronizer.BooleanSupplier) () -> this.scanActive = active);
    }

    /**
     * Unregisters the BLE state and scan pause receivers.
     */
    void shutdown() {
        // Only the broadcast receivers are removed. A running scan and the registered listeners
        // are left as they are.
        bleStateReceiver.unregister();
        pauseReceiver.unregister();
    }

    /**
     * Adds a scanListener that will receive notifications for matching scan results.
     */
    void addListener(String key, BleCliqScanner.Listener listener) {
        synchronizer.performWrite(() -> {
            // Using the same key replaces the previous listener. Filters are pushed again each
            // time.
            listeners.put(key, listener);
            pushFilters();
        });
    }

    /**
     * Resolves a mac address to a remote bluetooth device.
     */
    BluetoothDevice getRemoteDevice(MacAddress macAddress) {
        return this.addressResolver.apply(macAddress);
    }

    /**
     * Removes a scanListener from the registered listeners. Removed scan listener will
     * no longer receive scan results, even if running scan would match the scanListener's filters.
     */
    void removeListener(String key) {
        synchronizer.performWrite(() -> {
            // Filters are pushed again only if the key was registered.
            if (listeners.remove(key) != null) {
                pushFilters();
            }
        });
    }

    /**
     * Notifies all registered scanListener of a scan result.
     */
    private void notifyListeners(ScanResult scanResult) {
        // The read lock is held while listeners run. A listener throwing a RuntimeException does
        // not stop delivery to the others.
        synchronizer.performRead(() -> {
            for (BleCliqScanner.Listener l : this.listeners.values()) {
                try {
                    l.onScanResult(scanResult);
                } catch (RuntimeException e) {
                    // Unhandled exception. logger and move on to the next listener
                    logger.error("Caught exception when notifying listener.", e);
                }
            }
        });
    }

    /**
     * Internal scanListener implementation that dispatches scan results to registered listeners as well as relaying any scan
     * lifecycle events (e.g. scan started/stopped) using local broadcasts.
     */
    private class BroadcastScanListener implements ScanListener {

        private final LocalBroadcastManager broadcastManager;

        BroadcastScanListener(Context appContext) {
            this.broadcastManager = LocalBroadcastManager.getInstance(appContext);
        }

        @Override
        public void onScanStopped() {
            logger.debug("Scanning stopped");
            setScanActive(false);
            // These are local broadcasts, seen only within this app process.
            broadcast(new Intent("BleCliqScanner.ACTION_SCAN_STOPPED"));
        }

        @Override
        public void onScanStarted() {
            logger.debug("Scanning started");
            setScanActive(true);
            broadcast(new Intent("BleCliqScanner.ACTION_SCAN_STARTED"));
        }

        @Override
        public void onScanResult(ScanResult result) {
            notifyListeners(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            logger.warning("Scan failed with error " + errorCode);
            setScanActive(false);
            // The error code goes into the extra named here.
            broadcast(new Intent("BleCliqScanner.ACTION_SCAN_FAILED").putExtra("BleCliqScanner.EXTRA_ERROR_CODE", errorCode));
        }

        private void broadcast(Intent intent) {
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Implementation of the pause/forceResume behaviour enabled via intents.
     */
    private class ScanPauseController extends ScanPauseReceiver {

        @Override
        void onPause(final String caller) {
            synchronizer.performWrite(() -> {
                // Each caller counts once, and only the first pauser stops the scan. Intents
                // without the reason extra all share one default caller ID.
                if (pausedBy.add(caller) && pausedBy.size() == 1) {
                    applyScanState();
                }
            });
        }

        @Override
        void onResume(final String senderId) {
            synchronizer.performWrite(() -> {
                // Scanning is re-evaluated only when the last pauser resumes. Unknown IDs are
                // ignored.
                if (pausedBy.remove(senderId) && pausedBy.isEmpty()) {
                    applyScanState();
                }
            });
        }

        @Override
        void onForceResume() {
            synchronizer.performWrite(() -> {
                // Clears every pause at once, whichever callers set them.
                if (!pausedBy.isEmpty()) {
                    pausedBy.clear();
                    applyScanState();
                }
            });
        }
    }

    /**
     * Broadcast receiver which is notified about Bluetooth state changes by the OS.
     */
    private static class BluetoothStateListener extends BleStateReceiver {

        private final BleCliqScannerImpl owner;

        BluetoothStateListener(BleCliqScannerImpl owner) {
            this.owner = owner;
        }

        @Override
        protected void onBleDisabled() {
            owner.handleBleDisabled();
        }

        @Override
        protected void onBleEnabled() {
            owner.handleBleEnabled();
        }
    }

}
