package app.ble.session

import android.bluetooth.BluetoothGatt

/**
 * GATT callback adapter that routes service discovery to the event sink of a [GattListener].
 */
class GattCallbackAdapter(
    @JvmField val listener: GattListener,
    @JvmField val gatt: BluetoothGatt,
    baseGatt: BluetoothGatt,
    sink: GattEventSink
) : GattCallbackBase(baseGatt, sink) {
    override fun onServicesDiscovered(gatt: BluetoothGatt) {
        listener.eventSink().onServicesDiscovered(gatt)
    }
}
