/*
 * Posted after a descriptor write; its onGattReady hook tells the listener's session that the
 * connection is ready to receive.
 */
package app.ble.session

import android.bluetooth.BluetoothGatt

class GattEvent(
    val listener: GattListener,
    gatt: BluetoothGatt,
    _callbackGatt: BluetoothGatt,
    _sink: GattCallback
) : GattCallbackBase(_callbackGatt, _sink) {
    val gatt: BluetoothGatt = gatt

    override fun onGattReady(gatt: BluetoothGatt) {
        listener.session.onReceiveReady(gatt)
    }

}
