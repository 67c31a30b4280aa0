package app.ble.session;

/** GATT connection settings of a reader session; times in milliseconds. */
public interface ConnectionOptions {
    /** When the connection priority is requested. */
    enum PriorityMode { AT_CONNECT, AFTER_CONNECTED, AFTER_DISCOVERY }

    boolean shouldNegotiateMtu();

    boolean autoConnect();

    int transportFlags();

    int getConnectionPriority();

    int getConnectionTimeout();

    int getDisconnectionTimeout();

    int getApduTimeout();

    int getApduFragmentTimeout();

    byte[] getEotPayload();
}
