package app.ble.session;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the BLE scan for readers: starts and stops the system scanner and hands each scan result,
 * as a {@link ScanEntry} on the host thread, to its {@link ScanEventSource}.
 */
public class ReaderBleScanner {
    private static final Logger LOG = LoggerFactory.getLogger(ReaderBleScanner.class);

    private final Context context;
    private final ServiceHost host;
    private final ScanEventSource callbacks;
    private final ScanConfig config;
    private final ScanOwner scanCallback = new ScanOwner(this);
    private boolean wanted;
    private boolean running;
    private boolean paused;

    public ReaderBleScanner(Context context, ServiceHost host, ScanEventSource callbacks, ScanConfig config) {
        this.context = context;
        this.host = host;
        this.callbacks = callbacks;
        this.config = config;
    }

    private BluetoothLeScanner leScanner() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    public ScanSettings.Builder buildSettings(int mode) {
        return new ScanSettings.Builder().setScanMode(mode);
    }

    public boolean startScan() {
        BluetoothLeScanner scanner = leScanner();
        if (scanner == null) {
            return false;
        }
        try {
            scanner.startScan(null, buildSettings(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
            running = true;
        } catch (SecurityException e) {
            LOG.warn("BLE scan not permitted", e);
            running = false;
        }
        return running;
    }

    public boolean stopScan() throws SecurityException {
        BluetoothLeScanner scanner = leScanner();
        boolean wasRunning = running;
        running = false;
        if (scanner != null && wasRunning) {
            scanner.stopScan(scanCallback);
        }
        return wasRunning;
    }

    /** Scanning is wanted from now on (or no longer), and starts or stops accordingly. */
    public void setEnabled(boolean enabled) {
        wanted = enabled;
        if (enabled && !paused) {
            startScan();
        } else if (!enabled) {
            stopScan();
        }
    }

    public void attach() {
        setEnabled(true);
    }

    public void stopScanning() {
        setEnabled(false);
    }

    public void pauseScan() {
        paused = true;
        stopScan();
        callbacks.onPause();
    }

    public void resumeScan() {
        paused = false;
        if (wanted) {
            startScan();
        }
        callbacks.onResume();
    }

    public void retryScan() {
        stopScan();
        startScan();
    }

    public void refresh() {
        if (wanted && !paused) {
            retryScan();
        }
    }

    /** Whether the system scan runs right now. */
    public boolean isEnabled() {
        return running;
    }

    /** Whether a scan is wanted and not paused, so a stopped system scan should be started again. */
    public boolean isRetryDue() {
        return wanted && !paused;
    }

    public boolean isScanning() {
        return wanted;
    }

    public boolean isPaused() {
        return paused;
    }

    public ScanConfig getConfig() {
        return config;
    }

    /** This phone has no known RSSI offset, so readings pass unchanged. */
    public static int rssiCorrection(int rssi) {
        return 0;
    }

    public static void forwardConfig(ReaderBleScanner scanner, ScanEntry entry) {
        scanner.callbacks.onScanned(entry);
    }

    public static Logger getLogger() {
        return LOG;
    }

    /** The system scan callback: posts each result to the host thread. */
    public static class ScanOwner extends ScanCallback {
        public final ReaderBleScanner outer;

        ScanOwner(ReaderBleScanner outer) {
            this.outer = outer;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            outer.host.post(new ScanResultTask(this, result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            outer.running = false;
            LOG.warn("BLE scan failed: {}", errorCode);
        }
    }
}
