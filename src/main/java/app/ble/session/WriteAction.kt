package app.ble.session

import android.bluetooth.BluetoothDevice

// Hands the received bytes, together with this action, to the connection's
// Bluetooth manager as a write callback.
class WriteAction(
    val connectionContext: ConnectionContext,
    val transferSession: TransferSession,
    val device: BluetoothDevice,
) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        with(connectionContext) {
            // Inside with, plain this is the ConnectionContext, so this@WriteAction is needed to
            // pass the action itself.
            bluetoothManager.submit(
                WriteCallback(this@WriteAction, bytes),
            )
        }
    }
}
