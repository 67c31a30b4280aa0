package app.ble.session

/** Analytics record of stored key data that failed to encrypt or decrypt. */
class StorageError(kind: Kind) : AnalyticsEvent(NAME, "kind" to kind.name) {
    enum class Kind { ENCRYPTION_FAILED, DECRYPTION_FAILED }

    private companion object {
        val NAME = ErrorKeys.Callback2("STORAGE_ERROR")
    }
}
