package app.ble.session

/** What a reader session's transfer reports: the fragments it sends and receives, the end-of-transmission frame and timeouts. */
interface ConnectionEventSink {
    fun onFragmentReceived(data: ByteArray)

    fun onSendingFragment(data: ByteArray)

    /** The reader ended the session with an end-of-transmission frame ([EotFrame]). */
    fun onFrameReceived(data: ByteArray)

    fun onTimeout(event: ProgressEvent, timeout: Long)
}
