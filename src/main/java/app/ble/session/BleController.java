/*
 * Drives repeated BLE scanning through a TaskScheduler. start and scanNow queue ScanTask at once,
 * and ScanTask keeps rescheduling itself until the subclass's canScan reports true, when running
 * takes the value of isActive. stop cancels the pending scan and posts StopTask, which calls
 * scanOnce and clears running. The remaining controller methods forward straight to the BleStack.
 */
package app.ble.session;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BleController {
    private static final Logger LOG = LoggerFactory.getLogger(BleController.class);

    private final BleStack controller;
    private final TaskScheduler scheduler;
    private final Context context;
    private final ReaderInfo config;
    private final ScanConfiguration bleConfig;
    private final Runnable stopTask;
    /**
     * Built once so that cancel receives the same instance that schedule was given.
     */
    private final Runnable scanTask;
    private boolean running = false;

    public BleController(TaskScheduler scheduler, Context context, ReaderInfo config, ScanConfiguration bleConfig, BleStack controller) {
        this.scheduler = scheduler;
        this.context = context;
        this.config = config;
        this.controller = controller;
        this.bleConfig = bleConfig;

        scanTask = new ScanTask();
        stopTask = new StopTask();
    }

    public abstract boolean scanOnce();

    public abstract boolean canScan();

    public abstract boolean isActive();

    public synchronized boolean isRunning() {
        return running;
    }

    public void start() {
        scheduleScan(0L);
    }

    public void scheduleScan(long delay) {
        scheduler.schedule(scanTask, delay);
    }

    public void scanNow() {
        scheduleScan(0L);
    }

    public void stop() {
        cancelTasks();
    }

    public void cancelTasks() {
        scheduler.cancel(scanTask);
        scheduler.post(stopTask);
    }

    public void resetState() {
        controller.resetState();
    }

    public void resetController() {
        controller.reset();
    }

    public void pauseController() {
        controller.pause();
    }

    public void disableController() {
        controller.disable();
    }

    public void releaseController() {
        controller.release();
    }

    public void stopScanning() {
        controller.stopScanning();
    }

    /**
     * stop posts StopTask and start then schedules a fresh scan at zero delay; which of the two
     * runs first is left to the scheduler.
     */
    public void restart() {
        stop();
        start();
    }

    public BluetoothManager getBluetoothManager() {
        // Casts the system service named by the decoded string to BluetoothManager.
        return (BluetoothManager) context.getSystemService(DecoderRegistry.decodeText("",
                (char) (0x7419dbef ^ CharKeyA.fourthKey()),
                (char) (0x7419db2e ^ CharKeyA.fourthKey()),
                (char) (0x9c93e0d8 ^ ConstantsB.firstKey())));
    }

    public Context getContext() {
        return context;
    }

    public ReaderInfo getConfig() {
        return config;
    }

    private final class StopTask implements Runnable {
        @Override
        public void run() {
            try {
                // Exceptions from scanOnce are swallowed so that running is cleared in every case.
                scanOnce();
            } catch (Exception e) {
                getLogger();
            }
            running = false;
        }
    }

    private final class ScanTask implements Runnable {
        @Override
        public void run() {
            if (canScan()) {
                getLogger();
                running = isActive();
                return;
            }

            boolean hasPermission = BleSupportHelper.hasBlePermission(context, bleConfig.bluetoothMode());
            getLogger();
            long next = getConfig().getTimestamp();

            // Without BLE permission for the configured mode, the retry delay is ten times the
            // configured value, so 500 becomes 5000.
            scheduleScan(hasPermission ? next : next * 10);
        }
    }

    private static Logger getLogger() {
        return LOG;
    }
}
