/*
 * Once GATT is ready, writes the payload through the session, then resumes receiving for the owner
 * unless its state is TRANSMIT.
 */
package app.ble.session

import android.bluetooth.BluetoothGatt
import com.assaabloy.mobilekeys.api.ble.SessionState

internal class TransmitCallback(
    @JvmField val session: GattWriteAction,
    @JvmField val payload: ByteArray,
    gatt: BluetoothGatt,
    callback: GattCallback,
) : GattCallbackBase(gatt, callback) {

    override fun onGattReady(gatt: BluetoothGatt) {
        session.payload.write(payload)
        if (session.owner.getState() != SessionState.TRANSMIT) {
            GattSession.resumeReceiveFor(session.owner, gatt)
        }
    }
}
