package app.ble.session

/** Stored bytes and how they are written as text (PRIMARY as hex, SECONDARY as Base64, as in KeyPayload). */
interface PayloadSource {
    val bytes: ByteArray
    val kind: Kind

    enum class Kind { PRIMARY, SECONDARY }
}
