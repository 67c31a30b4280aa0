/*
 * Carries an MTU change from a GATT callback and, once the GATT is ready, passes the new MTU and
 * status to the listener's session.
 */
package app.ble.session

import android.bluetooth.BluetoothGatt

class MtuChangedEvent(
    private val listener: GattListener,
    private val mtu: Int,
    private val status: Int,
    gatt: BluetoothGatt,
    callbackGatt: BluetoothGatt,
    callback: GattCallback
) : GattCallbackBase(callbackGatt, callback) {
    override fun onGattReady(gatt: BluetoothGatt) {
        listener.session.onMtuChanged(gatt, mtu, status)
    }
}
