package app.ble.session

import android.bluetooth.BluetoothGatt

/** Writes the application's bytes through the session, on the session's executor. */
internal class GattWriteAction(
    @JvmField val owner: GattSession,
    @JvmField val payload: TransferSession,
    private val gatt: BluetoothGatt
) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        GattSession.getTaskScheduler(owner).post(TransmitCallback(this, bytes, gatt, owner))
    }
}
