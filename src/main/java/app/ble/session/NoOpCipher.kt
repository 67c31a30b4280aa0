package app.ble.session

class NoOpCipher : KeysetStore.Codec {
    override fun wrapEncrypt(bytes: ByteArray): ByteArray = bytes
    override fun wrapDecrypt(bytes: ByteArray): ByteArray = bytes
}
