/*
 * A string callback that ignores its argument, runs the context's disconnect handling, then
 * cancels the GATT server's connection to the device.
 */
package app.ble.session

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattServer

class CancelConnectionAction(
    private val context: ConnectionContext,
    private val server: BluetoothGattServer,
    private val device: BluetoothDevice
) : (String) -> Unit {
    override fun invoke(value: String) {
        context.handleDisconnect()
        server.cancelConnection(device)
    }
}
