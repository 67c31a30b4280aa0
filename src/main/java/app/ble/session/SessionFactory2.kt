package app.ble.session

/** Makes the secure session a BLE transfer session answers the reader through. */
interface SessionFactory2 {
    fun createSession(): BleSecureSession
}
