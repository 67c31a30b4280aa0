package app.ble.session

import android.bluetooth.BluetoothGatt
import com.assaabloy.mobilekeys.api.ble.SessionState

class TransmitCallback(
    @JvmField val session: GattWriteAction,
    @JvmField val payload: ByteArray,
    gatt: BluetoothGatt,
    callback: GattCallback,
) : GattCallbackBase(gatt, callback) {

    override fun onGattReady(gatt: BluetoothGatt) {
        session.payload.write(payload)
        if (session.owner.state != SessionState.TRANSMIT) {
            GattSession.resumeReceiveFor(session.owner, gatt)
        }
    }
}
