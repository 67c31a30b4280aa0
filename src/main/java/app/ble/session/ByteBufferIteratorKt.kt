package app.ble.session

import java.nio.ByteBuffer

fun toByteIterator(
    buffer: ByteBuffer,
    length: Int = buffer.remaining()
): ByteBufferIterator {
    val from = buffer.arrayOffset() + buffer.position()
    val until: Int = from + length
    return ByteBufferIterator(buffer.array(), from, until)
}
