package app.ble.session

import com.assaabloy.mobilekeys.api.session.ReaderSession

/**
 * Lambda function for creating a reader session on demand.
 */
class ReaderSessionCreator(
    /** Gateway whose current delegate starts the reader session. */
    private val factory: SessionGateway,
    private val challenge: ByteArray,
    private val exclusive: Boolean
) : () -> ReaderSession  {

    override fun invoke(): ReaderSession {
        return factory.delegate.startReaderSession(challenge, exclusive)
    }

}
