package app.ble.session

import java.nio.ByteBuffer

/** Reads the bytes of a payload from its source. */
interface ApduReader {
    fun readBytes(): ByteArray

    /** The payload, or null when the source holds none. */
    fun readPayload(): ByteArray? = readBytes().takeIf { it.isNotEmpty() }

    companion object Default {
        @JvmStatic
        fun emptyReader(): ApduReader = ByteBuffer.allocate(0).toApduReader()
    }
}

/** A reader of the bytes remaining in this buffer; each read starts again at the buffer's position. */
fun ByteBuffer.toApduReader(): ApduReader {
    val source = duplicate()
    return object : ApduReader {
        override fun readBytes(): ByteArray = ByteArray(source.remaining()).also { source.duplicate().get(it) }
    }
}
