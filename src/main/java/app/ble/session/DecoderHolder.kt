/*
 * Holds a byte container and builds its session description with SessionDescriber on first read,
 * then reuses it; wrap builds the container from a buffer, by default spanning all remaining
 * bytes.
 */
package app.ble.session

import java.nio.ByteBuffer

class DecoderHolder(container: ByteContainer) {
    private val describer: Lazy<String> = lazy(SessionDescriber(container))

    val description: String get() = describer.value

    companion object {
        @JvmStatic
        fun wrap(buffer: ByteBuffer): DecoderHolder =
            wrap(buffer, buffer.remaining())

        @JvmStatic
        fun wrap(buffer: ByteBuffer, length: Int): DecoderHolder =
            DecoderHolder(buffer.toByteIterator(length))
    }
}
