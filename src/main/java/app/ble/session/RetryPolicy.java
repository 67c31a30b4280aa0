package app.ble.session;

/**
 * Creates a session instance, choosing between two implementations depending on
 * the flag given at construction.
 */

public class RetryPolicy {

    /**
     * Fixed at construction, so every session this policy creates uses the same implementation.
     */
    private final boolean enabled;

    public RetryPolicy(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param callbacks Connection callbacks
     * @param eventSink Event sink
     * @param callbackExecutor Callback executor
     * @param sessionFactory Session factory
     * @return TransferSession instance
     */

    public TransferSession createSession(
            ConnectionOptions callbacks,
            ConnectionEventSink eventSink,
            TaskScheduler callbackExecutor,
            SecureSessionFactory sessionFactory
            ) {
        // Enabled builds a ServerHello, otherwise a ClientHello, with identical arguments. Each
        // call creates new PacketFragmenter, SessionMonitor, Channel and Controller instances, so
        // sessions never share them.
        final var connection = (enabled)
                ? new ServerHello(eventSink, new PacketFragmenter(), sessionFactory, callbackExecutor, callbacks, new SessionMonitor(), new Channel(),
                new Controller())
                : new ClientHello(eventSink, new PacketFragmenter(), sessionFactory, callbackExecutor, callbacks, new SessionMonitor(), new Channel(),
                new Controller());

        return connection;
    }
}
