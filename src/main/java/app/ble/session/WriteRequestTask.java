/*
 * When run, passes a client's characteristic write, meaning the device and the written value, to
 * the controller that GattServerCallback.getController returns for the owner.
 */
package app.ble.session;

import android.bluetooth.BluetoothDevice;

/** Hands a characteristic write from a client to the connection. */
public final class WriteRequestTask implements Runnable {
    private final GattServerCallback owner;
    private final BluetoothDevice device;
    private final byte[] value;

    public WriteRequestTask(GattServerCallback owner, BluetoothDevice device, byte[] value) {
        this.owner = owner;
        this.device = device;
        this.value = value;
    }

    @Override
    public void run() {
        GattServerCallback.getController(owner).onWriteRequest(device, value);
    }
}
