/*
 * Runnable that acts on a notification send result. A zero resultCode makes the
 * GattServerCallback's controller connect to the device; any other code only fetches the logger
 * and boxes the code, with no further effect.
 */
package app.ble.session;

import android.bluetooth.BluetoothDevice;

public final class NotificationSentTask implements Runnable {
    public final GattServerCallback gattManager;
    public final int resultCode;
    public final BluetoothDevice device;

    public NotificationSentTask(final GattServerCallback gattManager, final int resultCode, final BluetoothDevice device) {
        this.gattManager = gattManager;
        this.resultCode = resultCode;
        this.device = device;
    }

    @Override
    public final void run() {
        if (resultCode == 0) {
            GattServerCallback.getController(this.gattManager).connect(device);
        } else {
            GattServerCallback.getLogger(this.gattManager);
            Integer.valueOf(resultCode);
        }
    }
}
