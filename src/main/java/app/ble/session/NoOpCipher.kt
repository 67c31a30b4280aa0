/*
 * Identity codec: encode and decode both return the same array they receive.
 */
package app.ble.session

class NoOpCipher : KeysetStore.Codec {
    override fun encode(bytes: ByteArray): ByteArray = bytes
    override fun decode(bytes: ByteArray): ByteArray = bytes
}
