package app.ble.session

import java.io.ByteArrayOutputStream

/** Joins SINGLE, or FIRST, MIDDLE... and LAST frames into a message; a frame after a finished message starts a new one. */
class SessionMonitor : Protocol {
    private val buffer = ByteArrayOutputStream()
    private var done = false

    override val isDone: Boolean
        get() = done

    override val payload: ByteArray
        get() = buffer.toByteArray()

    override fun handle(packet: Packet) {
        val type = packet.frameType
        if (done || type == ExtractedValue.FrameType.SINGLE || type == ExtractedValue.FrameType.FIRST) {
            reset()
        }
        buffer.write(packet.data)
        done = type == ExtractedValue.FrameType.SINGLE || type == ExtractedValue.FrameType.LAST
    }

    override fun reset() {
        buffer.reset()
        done = false
    }
}
