package com.assaabloy.cliq.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;

import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Scanner running the platform's native BLE scanner with the current filters and intensity. Scan results and
 * scan lifecycle events are delivered to a {@link ScanListener} on the given handler.
 */
class NativeBleScanner implements BleScanner {

    /**
     * These settings are built once and shared. startScan switches between these instances and
     * compares old and new settings to decide whether to restart.
     */
    private static final ScanSettings highSettings = buildSettings(ScanSettings.SCAN_MODE_LOW_LATENCY);

    private static final ScanSettings mediumSettings = buildSettings(ScanSettings.SCAN_MODE_BALANCED);

    private static final ScanSettings lowSettings = buildSettings(ScanSettings.SCAN_MODE_LOW_POWER);

    private final Logger logger = new Logger(this, "BasicScanner");

    private final Handler handler;

    private final BluetoothAdapter adapter;

    private final ScanListener listener;

    private final ScanCallback callback;

    private final List<ScanFilter> filters = new ArrayList<>();

    /**
     * MEDIUM is the default, matching the default branch in startScan.
     */
    private ScanSettings settings = mediumSettings;

    /**
     * This is the desired state. restartScan reads it to decide whether to start the native scan
     * again.
     */
    private boolean scanning = false;

    /**
     * Creates a basic scan runner.
     *
     * @param handler  the handler to receive callbacks on
     * @param adapter  the adapter to use when calling the native scanner
     * @param listener the listener that will be notified about scan results
     */
    NativeBleScanner(Handler handler, BluetoothAdapter adapter, ScanListener listener) {
        this.handler = handler;
        this.adapter = adapter;
        this.listener = listener;
        this.callback = new NativeScanCallback();
    }

    /**
     * Force-restarts the scan, i.e. stops the scanner. If the scanner was scanning, it is also started again immediately.
     *
     * @return {@code true} if the command was dispatched successfully, {@code false} otherwise
     */
    private boolean restartScan() {
        // A null scanner means Bluetooth is off. Callers then treat the scan as not running.
        BluetoothLeScanner ble = this.adapter.getBluetoothLeScanner();
        if (ble == null) {
            logger.warning("BT seems to be disabled.");
            return false;
        }

        try {
            if (!this.adapter.isEnabled()) {
                logger.warning("BT adapter is disabled according to the native API. Proceeding anyway...");
            }

            // Stop scan first
            ble.stopScan(this.callback);

            // Restart if active
            if (this.scanning) {
                // Starting after the stop applies the current filters and settings to the native
                // scan.
                ble.startScan(this.filters, this.settings, this.callback);
                logger.info("Scan started");
            } else {
                logger.info("Scan stopped");
            }

            return true;
        }

        // Thrown if BT gets disabled while the native scanner is invoked
        catch (IllegalStateException e) {
            logger.warning("Unable to invoke BLE scanner. BT probably disabled.", e);
            return false;
        }
    }

    /**
     * Builds a valid scan settings object for the specified scan mode.
     *
     * @param scanMode the scan mode which defines the intensity of the scan, e.g.
     *                 {@code ScanSettings.SCAN_MODE_LOW_LATENCY}
     * @return an immutable settings object that can be supplied to the native scanner when scanning
     */
    private static ScanSettings buildSettings(int scanMode) {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        // A zero delay delivers each result immediately instead of batching.
        builder.setReportDelay(0);
        builder.setScanMode(scanMode);
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        builder.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
        // Only legacy advertisements are reported.
        builder.setLegacy(true);
        builder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
        return builder.build();
    }

    @Override
    public void setFilters(Collection<ScanFilter> filters) {
        logger.debug("setScanFilters(" + filters + ")");
        this.filters.clear();
        this.filters.addAll(filters);

        // If the restart fails while scanning, the scan is no longer running, so the listener is
        // told once.
        if (!restartScan()) {
            if (this.scanning) {
                this.scanning = false;
                this.listener.onScanStopped();
            }
        }
    }

    @Override
    public void startScan(ScanIntensity intensity) {
        logger.debug("startScan(" + intensity + ")");

        ScanSettings oldSettings = this.settings;

        switch (intensity) {
            case HIGH:
                this.settings = highSettings;
                break;
            case MEDIUM:
            default:
                this.settings = mediumSettings;
                break;
            case LOW:
                this.settings = lowSettings;
                break;
        }

        // If scanning continues at the same intensity, nothing is restarted.
        if (this.scanning) {
            // If the current intensity differs from before, we'll have to restart the scan
            if (!oldSettings.equals(this.settings)) {
                // The scanner was already active. Restart it.
                if (!restartScan()) {
                    this.listener.onScanStopped();
                    this.scanning = false;
                }
            }
        } else {
            // The flag is set before restartScan, which only starts the native scan when it is
            // true. On failure it is reverted without any callback.
            this.scanning = true;
            if (restartScan()) {
                this.listener.onScanStarted();
            } else {
                this.scanning = false;
            }
        }
    }

    @Override
    public void stopScan() {
        logger.debug("stopScan()");

        if (this.scanning) {
            // The flag is cleared first so restartScan only stops. The listener is notified even
            // if the native call failed.
            this.scanning = false;
            if (restartScan()) {
                logger.verbose("Successfully invoked stopScan() on native scanner");
            }
            this.listener.onScanStopped();
        }
    }

    /**
     * Callback class which conveys native scanner results back to this class.
     */
    private class NativeScanCallback extends ScanCallback {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result != null) {
                // Results are re-posted so listeners run on the handler's thread.
                handler.post(() -> listener.onScanResult(result));
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            handler.post(() -> {
                for (ScanResult sr : results) {
                    if (sr != null) {
                        listener.onScanResult(sr);
                    }
                }
            });
        }

        @Override
        public void onScanFailed(final int errorCode) {
            // The flag is cleared on the handler thread. Only onScanFailed is sent, not
            // onScanStopped.
            handler.post(() -> {
                scanning = false;
                listener.onScanFailed(errorCode);
            });
        }

    }

}
