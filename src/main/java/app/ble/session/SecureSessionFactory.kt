package app.ble.session

/** Makes the secure session a BLE transfer session answers the reader through. */
interface SecureSessionFactory {
    fun createSession(): BleSecureSession
}
