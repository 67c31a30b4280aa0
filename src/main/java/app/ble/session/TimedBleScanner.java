/*
 * A ReaderBleScanner that arms a 60-second delayed task on startScan and cancels it on resumeScan
 * or stopScan. When the task fires, onEvent retries the scan only if the scanner is disabled and a
 * retry is due. It also asks for aggressive matching and a callback for every match.
 */
package app.ble.session;

import android.bluetooth.le.ScanSettings;
import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimedBleScanner extends ReaderBleScanner implements EventListener<Object> {
    private static final Logger LOG = LoggerFactory.getLogger(TimedBleScanner.class);

    private static final int CLEANUP_DELAY_MS = 60000;
    private final DelayedTask<Object> cleanupTask;

    public TimedBleScanner(Context context, ServiceHost host, ScanEventSource callbacks, ScanConfig config) {
        super(context, host, callbacks, config);
        // This object is the task's listener, so a firing reaches onEvent.
        this.cleanupTask = new DelayedTask<>(host, this, CLEANUP_DELAY_MS);
    }

    @Override
    public boolean startScan() {
        cleanupTask.schedule();
        return super.startScan();
    }

    @Override
    public void resumeScan() {
        cleanupTask.cancel();
        super.resumeScan();
    }

    @Override
    public void onEvent(Object data) {
        if (!isEnabled() && isRetryDue()) {
            retryScan();
        }
    }

    @Override
    public ScanSettings.Builder buildSettings(int mode) {
        return super.buildSettings(mode)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
    }

    @Override
    public boolean stopScan() throws SecurityException {
        cleanupTask.cancel();
        return super.stopScan();
    }
}
