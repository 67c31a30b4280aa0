package app.ble.session

class StorageKey {
    /** Where the session key is kept: PRIMARY in the platform key store, SECONDARY in preferences only. */
    enum class Mode { PRIMARY, SECONDARY }
}
