package app.ble.session

import android.bluetooth.BluetoothGatt

/** One GATT callback, run on the session's executor; a failure goes back to the session. */
abstract class GattCallbackBase(private val gatt: BluetoothGatt, private val callback: GattCallback) : Runnable {

    override fun run() {
        try {
            onGattReady(gatt)
        } catch (e: RetryableException) {
            callback.onConnectionResult(gatt, e)
        }
    }

    abstract fun onGattReady(gatt: BluetoothGatt)
}
