package com.assaabloy.cliq.sdk.ble;

import android.bluetooth.le.ScanFilter;
import android.os.Handler;

import com.assaabloy.stg.android.util.NegatableAtomicBoolean;

import java.util.Collection;

/**
 * Scanner proxy that, while scanning is wanted, alternates the delegate between scanning and being stopped.
 */
class RepeatingBleScanner implements BleScanner {

    /**
     * Handler where delayed executions are scheduled on.
     */
    private final Handler handler;

    /**
     * The wrapped BLE scanner to proxy calls to and abstract away polling on.
     */
    private final BleScanner delegate;

    /**
     * Runnable that is scheduled on the internal handler. This is run to poll either start scan or stop scan on the delegate.
     */
    private final Runnable pollTask = new PollTask();

    /**
     * Scanning intensity to use when scanning the delegate.
     */
    private volatile ScanIntensity intensity = ScanIntensity.MEDIUM;

    /**
     * Whether the next poll starts the scan; negated on every poll.
     */
    private final NegatableAtomicBoolean scanPending = new NegatableAtomicBoolean(false);

    /**
     * Creates a new polling scanner wrapper. Caller is responsible for ensuring thread-safety.
     *
     * @param delegate scanner to abstract polling on
     * @param handler  the handler where to schedule delayed executions, must run on a background thread
     */
    RepeatingBleScanner(BleScanner delegate, Handler handler) {
        this.delegate = delegate;
        this.handler = handler;
    }

    @Override
    public void setFilters(Collection<ScanFilter> filters) {
        // Filters pass straight through without touching the polling cycle.
        handler.post(() -> delegate.setFilters(filters));
    }

    @Override
    public void startScan(ScanIntensity intensity) {
        this.intensity = intensity;
        // The next poll starts the scan; each poll then flips the flag.
        scanPending.set(true);
        handler.post(() -> pollTask.run());
    }

    @Override
    public void stopScan() {
        handler.post(() -> {
            // Cancelling the loop before stopping keeps a queued poll from restarting the scan
            // afterwards.
            handler.removeCallbacks(pollTask);
            delegate.stopScan();
        });
    }

    /**
     * Toggles between {@link BleScanner#startScan(ScanIntensity)} and {@link BleScanner#stopScan()} on the delegate. Executes the call and schedules
     * the next run.
     */
    private class PollTask implements Runnable {
        @Override
        public void run() {
            // Removing pending runs keeps only one cycle alive, even after repeated startScan
            // calls.
            handler.removeCallbacks(this);
            if (scanPending.getAndNegate()) {
                delegate.startScan(intensity);
                // Cycle: scan for 25013 ms, pause for 811 ms, then scan again, until stopScan.
                handler.postDelayed(this, 25013L);
            } else {
                delegate.stopScan();
                handler.postDelayed(this, 811L);
            }
        }
    }

}
