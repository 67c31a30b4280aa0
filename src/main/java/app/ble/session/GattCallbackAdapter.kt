package app.ble.session

import android.bluetooth.BluetoothGatt

/**
 * GATT callback adapter that routes service discovery to the event sink of a [GattListener].
 */
class GattCallbackAdapter(
    @JvmField val listener: GattListener,
    @JvmField val gatt: BluetoothGatt,
    baseGatt: BluetoothGatt,
    sink: GattCallback
) : GattCallbackBase(baseGatt, sink) {
    override fun onGattReady(gatt: BluetoothGatt) {
        listener.session.onReceiveReady(gatt)
    }
}
