/*
 * Defers one call: when run, it gets the controller of the given GATT server callback and turns
 * off notifications for the stored device.
 */
package app.ble.session;

import android.bluetooth.BluetoothDevice;

/** A client turned off notifications. */
public final class DisableNotificationTask implements Runnable {
    private final GattServerCallback owner;
    private final BluetoothDevice device;

    public DisableNotificationTask(GattServerCallback owner, BluetoothDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void run() {
        GattServerCallback.getController(owner).disableNotifications(device);
    }
}
