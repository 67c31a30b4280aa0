/*
 * Runnable that, when run, has the owner's controller write the stored descriptor for the stored
 * device and then complete that write for the same device.
 */
package app.ble.session;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;

public final class EnableNotificationTask implements Runnable {

    public final GattServerCallback owner;

    public final BluetoothDevice device;

    public final BluetoothGattDescriptor descriptor;

    public EnableNotificationTask(
            GattServerCallback gattServerCallback,
            BluetoothDevice device,
            BluetoothGattDescriptor descriptor) {
        this.owner = gattServerCallback;
        this.device = device;
        this.descriptor = descriptor;
    }

    @Override
    public final void run() {
        GattServerCallback.getController(owner).writeDescriptor(device, descriptor);
        // completeWrite runs only after writeDescriptor returns, and both calls fetch the
        // controller from owner at that moment.
        GattServerCallback.getController(owner).completeWrite(device);
    }

}
