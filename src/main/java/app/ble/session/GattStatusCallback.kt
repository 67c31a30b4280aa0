package app.ble.session

import android.bluetooth.BluetoothGatt

class GattStatusCallback(private val hub: GattSessionHolder, private val status: Int, private val gatt: BluetoothGatt, baseGatt: BluetoothGatt, sink: GattEventSink) : GattCallbackBase(
    baseGatt,
    sink
) {
    override fun onGattReady(gatt: BluetoothGatt) {
        hub.getGattSession().onServicesDiscovered(gatt, status)
    }
}
