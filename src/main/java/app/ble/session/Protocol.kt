package app.ble.session

/** Reassembles the frames the reader sends into one message of a transfer session. */
interface Protocol {
    /** The last frame of the message has arrived. */
    val isDone: Boolean

    /** The message assembled so far. */
    val payload: ByteArray

    fun handle(packet: Packet)

    fun reset()
}
