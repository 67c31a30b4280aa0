/*
 * Abstract base for a BLE opening step that holds the handler, context, listener and config, and
 * leaves checkPermissions, isConnectable, sendCommand and onStateChanged to subclasses. start
 * clears any pending work and then posts checkPermissions to the handler with no delay, but only
 * while BLE is reported enabled. restart only clears pending work, and rescheduleTimeout repeats
 * the enabled check and post. Both pending Runnables are built once in the constructor, so later
 * cancels refer to the same objects that may have been posted.
 */
package app.ble.session;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OpeningTask {

    private static final Logger LOG = LoggerFactory.getLogger(OpeningTask.class);
    private final ConnectionListener connection;
    private final AdvertiseConfig callback;
    private final CallbackExecutor handler;
    private final Runnable timeoutTask;
    private final Runnable startTask;
    private final Context context;

    public OpeningTask(
            CallbackExecutor handler,
            Context context,
            ConnectionListener connection,
            AdvertiseConfig callback) {

        this.handler = handler;
        this.context = context;
        this.connection = connection;
        this.callback = callback;

        // The method references are kept in fields because each evaluation of
        // this::checkPermissions may create a new object, and cancel needs the instance that was
        // posted. Their boolean results are discarded when they run as Runnables.
        this.timeoutTask = this::checkPermissions;
        this.startTask = this::isConnectable;
    }

    public void start() {
        // Cancelling first means a repeated start does not leave an earlier check queued next to
        // the new one.
        cancelTasks();
        scheduleTimeout();
    }

    public abstract void onStateChanged(boolean z);

    public ConnectionListener getConnection() {
        return connection;
    }

    public void restart() {
        cancelTasks();
    }

    public AdvertiseConfig getCallback() {
        return callback;
    }

    public abstract boolean isConnectable();

    public void scheduleTimeout() {
        // With BLE off, nothing is posted, so start and rescheduleTimeout leave no task pending.
        if (!BleSupportHelper.isBleEnabled(context)) {
            return;
        }

        handler.postDelayed(timeoutTask, 0L);
    }

    public CallbackExecutor getHandler() {
        return handler;
    }

    public BluetoothManager getBluetoothManager() {
        // The service name is decoded at run time, and the cast requires the returned service to
        // be a BluetoothManager.
        return (BluetoothManager) context.getSystemService(StringDecoder.decodeWith("",
                (char) (XorKeyPrimary.value() ^ 0xc711b773),
                (char) (XorKeyPrimary.value() ^ 0xc711b703)));
    }

    public void cancelTasks() {
        handler.cancel(timeoutTask);
        handler.cancel(startTask);
    }

    public Context getContext() {
        return context;
    }

    public abstract boolean sendCommand(String str, byte[] bArr);

    public abstract boolean checkPermissions();

    public void rescheduleTimeout() {
        scheduleTimeout();
    }

}
