package com.assaabloy.cliq.sdk.ble;

import android.bluetooth.le.ScanFilter;
import android.os.Handler;

import java.util.Collection;

/**
 * Time limiting scanner proxy. Ensures that the delegate scanner is started or stopped at most once every 1009 milliseconds.
 * <p>
 * Abstracts away hassle of keeping track on when delegate scanner was last started/stopped.
 */
class ThrottledBleScanner implements BleScanner {

    /**
     * Unix time (milliseconds since Jan 1 1970) when the delegate was last started or stopped.
     */
    private volatile long lastScanTime;

    /**
     * Runnable that's scheduled on the internal handler. This is run to execute a prior scan request.
     */
    private final Runnable scheduledRun = new Runnable() {
        @Override
        public void run() {
            // The timestamp is taken when the delegate is actually called, not when the run was
            // requested.
            lastScanTime = System.currentTimeMillis();
            // Dropping duplicate postings collapses several requests inside the window into one
            // run with the latest wanted state.
            handler.removeCallbacks(this);
            if (scanWanted) {
                delegate.startScan(intensity);
            } else {
                delegate.stopScan();
            }
        }
    };

    /**
     * Scanning intensity to use when scanning
     */
    private volatile ScanIntensity intensity;

    /**
     * Flag indicating whether starting scan is wanted.
     */
    private volatile boolean scanWanted;

    /**
     * The wrapped BLE scanner to proxy calls to and abstract away throttling on.
     */
    private final BleScanner delegate;

    /**
     * Handler where delayed executions are scheduled on.
     */
    private final Handler handler;

    /**
     * Creates a new time limiting scanner wrapper. Caller is responsible for ensuring thread-safety.
     *
     * @param delegate scanner to abstract throttling on
     * @param handler  the handler where to schedule delayed executions, must run on a background thread
     */
    ThrottledBleScanner(BleScanner delegate, Handler handler) {
        this.intensity = ScanIntensity.MEDIUM;
        this.scanWanted = false;
        this.delegate = delegate;
        this.handler = handler;
    }

    /**
     * Schedules execution of either start scan or stop scan on the handler.
     */
    private void scheduleRun() {
        // Example: last run at 10000 ms and now 10400 ms gives a 609 ms wait. Once the window has
        // passed, the run happens immediately.
        long waitTime = this.lastScanTime + 1009L - System.currentTimeMillis();
        this.handler.postDelayed(scheduledRun, waitTime < 0 ? 0 : waitTime);
    }

    @Override
    public void setFilters(Collection<ScanFilter> filters) {
        // Filters are not throttled; they are posted straight to the handler.
        handler.post(() -> delegate.setFilters(filters));
    }

    @Override
    public void startScan(ScanIntensity intensity) {
        this.intensity = intensity;
        scanWanted = true;
        scheduleRun();
    }

    @Override
    public void stopScan() {
        scanWanted = false;
        scheduleRun();
    }

}
