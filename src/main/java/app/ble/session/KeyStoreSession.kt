package app.ble.session

/** Told of each protocol log entry while a key store session runs. */
interface KeyStoreSession {
    fun onProtocolLog()
}
