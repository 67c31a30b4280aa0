/*
 * Sends a fixed payload over the owner's session once the GATT connection reports ready.
 */
package app.ble.session

import android.bluetooth.BluetoothGatt

class GattWriteCallback(
    @JvmField val owner: GattListener,
    @JvmField val payload: ByteArray,
    @JvmField val gatt: BluetoothGatt,
    callbackGatt: BluetoothGatt,
    eventSink: GattCallback
) : GattCallbackBase(callbackGatt, eventSink) {
    override fun onGattReady(gatt: BluetoothGatt) {
        // Uses the GATT passed into this callback, not the stored gatt field.
        owner.session.sendData(gatt, payload)
    }
}
