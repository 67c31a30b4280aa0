package app.ble.session

import android.bluetooth.BluetoothGatt

/**
 * Forwards a GATT connection-state change, captured as [status] and [newState],
 * to [GattListener.sessionListener].
 */
internal class ConnectionStateCallback(
    private val listener: GattListener,
    private val status: Int,
    private val newState: Int,
    private val gatt: BluetoothGatt,
    baseGatt: BluetoothGatt,
    lifecycle: GattCallback,
) : GattCallbackBase(baseGatt, lifecycle) {

    /** Forwards the captured connection-state change to the session listener. */
    override fun onGattReady(gatt: BluetoothGatt) {
        listener.session.onConnectionStateChanged(gatt, status, newState)
    }
}
