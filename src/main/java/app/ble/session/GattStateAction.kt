/*
 * Listens to adapter state changes and, on STATE_TURNING_OFF or STATE_OFF, ends the session's
 * connection with a RetryableException; every other state is ignored.
 */
package app.ble.session

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt

/** Ends the session's connection when Bluetooth is turned off. */
internal class GattStateAction(private val session: GattSession, private val gatt: BluetoothGatt) : (Int) -> Unit {
    override fun invoke(state: Int) {
        if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
            session.onConnectionResult(gatt, RetryableException("Bluetooth turned off", false))
        }
    }
}
