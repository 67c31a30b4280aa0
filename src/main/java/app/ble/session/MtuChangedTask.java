/*
 * A Runnable that, when run, passes a client's new MTU to the controller of a GATT server
 * callback.
 */
package app.ble.session;

import android.bluetooth.BluetoothDevice;

/** Hands an MTU change of a client to the connection. */
public final class MtuChangedTask implements Runnable {
    private final GattServerCallback owner;
    private final BluetoothDevice device;
    private final int mtu;

    public MtuChangedTask(GattServerCallback owner, int mtu, BluetoothDevice device) {
        this.owner = owner;
        this.device = device;
        this.mtu = mtu;
    }

    @Override
    public void run() {
        // The controller is looked up when the task runs, not when it is created, so the
        // controller current at run time receives the change.
        GattServerCallback.getController(owner).onMtuChanged(device, mtu);
    }
}
