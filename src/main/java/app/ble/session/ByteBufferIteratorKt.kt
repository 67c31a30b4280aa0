/*
 * Exposes a ByteBuffer's backing-array region as a ByteContainer.
 */
package app.ble.session

import java.nio.ByteBuffer

fun ByteBuffer.toByteIterator(
    length: Int = remaining()
): ByteContainer {
    val buffer = this
    // Adds arrayOffset so that sliced buffers index the shared array correctly.
    val from = buffer.arrayOffset() + buffer.position()
    val until: Int = from + length
    return ByteContainer(buffer.array(), from, until)
}
