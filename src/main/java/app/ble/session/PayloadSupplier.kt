package app.ble.session

// Supplies the payload read from the given reader.
class PayloadSupplier(val reader: ApduReader) : () -> ByteArray? {
    /**
     * Reads afresh on every call and passes a null result through unchanged.
     */
    override fun invoke(): ByteArray? = reader.readPayload()
}
