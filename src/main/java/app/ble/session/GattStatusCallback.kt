/*
 * Reports a ready GATT connection to the hub's session as a service-discovery result, using the
 * status fixed at construction.
 */
package app.ble.session

import android.bluetooth.BluetoothGatt

class GattStatusCallback(private val hub: GattListener, private val status: Int, private val gatt: BluetoothGatt, baseGatt: BluetoothGatt, sink: GattCallback) : GattCallbackBase(
    baseGatt,
    sink
) {
    override fun onGattReady(gatt: BluetoothGatt) {
        hub.session.onServicesDiscovered(gatt, status)
    }
}
