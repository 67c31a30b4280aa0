package app.ble.session

import java.nio.ByteBuffer

/**
 * Holds bytes that are read lazily from an [ApduReader].
 */
class BufferHolder private constructor(reader: ApduReader) {

    companion object Factory {
        /**
         * Shared holder over an empty reader
         */
        @JvmStatic
        val EMPTY = BufferHolder(ApduReader.Default.emptyReader())

        /**
         * Creates a holder over `data`
         */
        @JvmStatic
        fun create(data: ByteBuffer) = BufferHolder(data.toApduReader())
    }

    // Bytes read on first access
    val bytes: ByteArray by lazy { reader.readBytes() }
}
