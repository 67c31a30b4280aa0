/*
 * Wraps a ByteContainer so for-loops iterate its bytes through byteIterator.
 */
package app.ble.session

class ByteIterable(@JvmField val bytes: ByteContainer) : Iterable<Byte> {
    override fun iterator() = bytes.byteIterator()
}
