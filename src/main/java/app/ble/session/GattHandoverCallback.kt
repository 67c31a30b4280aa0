/*
 * On a GATT handover, marks the controller's GATT session as HANDOVER and then passes the
 * connection to the handover handler from the controller's current scan configuration.
 */
package app.ble.session

import android.bluetooth.BluetoothGatt
import com.assaabloy.mobilekeys.api.ble.SessionState

class GattHandoverCallback(
    val controller: BleScanController,
) : (BluetoothGatt?) -> Unit {
    override fun invoke(p1: BluetoothGatt?) {
        // A null connection throws here, before any state changes.
        handover(p1!!)
    }

    fun handover(gatt: BluetoothGatt) {
        val stateHolder = this.controller.handle.gattSession
        val state = SessionState.HANDOVER
        stateHolder.setState(state)
        val scanConfiguration = this.controller.getScanConfiguration()
        val handler = scanConfiguration.bleHandover
        handler.onGattHandover(gatt)
    }
}
