package app.ble.session

import com.assaabloy.mobilekeys.api.ble.SessionState

/** Writes the bytes to the session; outside the transmit state, passes on the session and device address. */
class WriteCallback(private val action: WriteAction, private val bytes: ByteArray) : Runnable {
    override fun run() {
        action.transferSession.write(bytes)
        if (GattServerManager.getSessionState(action.connectionContext) !== SessionState.TRANSMIT) {
            GattServerManager.logStatus(
                action.connectionContext,
                action.transferSession,
                action.device.address
            )
        }
    }
}
