package app.ble.session

/** Makes the GATT transfer session of one reader opening, of the kind the retry policy picks; its timers run on a looper thread of its own. */
class SessionFactory {
    private val scheduler by lazy { LooperThread.startThread(SessionFactory::class.java.simpleName) }

    fun createSession(
        options: ConnectionOptions,
        eventSink: ConnectionEventSink,
        retryPolicy: RetryPolicy,
        source: SecureSessionFactory,
    ): TransferSession = retryPolicy.createSession(options, eventSink, scheduler, source)
}
