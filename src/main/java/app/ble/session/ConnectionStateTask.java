/*
 * Carries one connection state change for one device. When run, it passes the change to the
 * controller that GattServerCallback.getController gives for its owner, so the change is handled
 * on whatever thread runs the task.
 */
package app.ble.session;

import android.bluetooth.BluetoothDevice;

/** Hands a client's connection state change to the connection. */
public final class ConnectionStateTask implements Runnable {
    private final GattServerCallback owner;
    private final BluetoothDevice device;
    private final int newState;

    /**
     * The constructor takes newState before device, the reverse of the order in which
     * onConnectionStateChange receives them.
     */
    public ConnectionStateTask(GattServerCallback owner, int newState, BluetoothDevice device) {
        this.owner = owner;
        this.device = device;
        this.newState = newState;
    }

    @Override
    public void run() {
        GattServerCallback.getController(owner).onConnectionStateChange(device, newState);
    }
}
