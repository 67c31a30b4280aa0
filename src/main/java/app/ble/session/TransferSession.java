package app.ble.session;

/** Carries the bytes of one reader session over a GATT connection. */
public interface TransferSession {
    /** Starts the session with the device; false when it can't be started. */
    boolean open(Beacon device);

    /** Hands over the channel the application reads and writes the session's bytes through. */
    void bind(QueueChannel channel);

    void release();

    /** A notification from the reader arrives. */
    void beginWrite();

    void loadData(byte[] data);

    /** Application bytes to send to the reader. */
    void write(byte[] data);

    boolean hasPending();

    /** The next fragment to write to the reader. */
    byte[] pendingData();

    /** The negotiated MTU. */
    void setMaxAttempts(int mtu);
}
