package app.ble.session

/** The mode controller as the BLE sessions see it: mode changes, NFC changes, resets and reader refreshes. */
interface ConnectionHandler : BluetoothCallbacks.ModeListener {
    fun onNfcStateChanged()

    fun onSessionReady()

    fun reset() = onReset()

    fun onConnectRequested() = onSessionReady()

    fun refreshReaders() = onSessionReady()
}
