package app.ble.session;

/** Told when network connectivity comes back, to reset what depends on it. */
public interface ConnectionListener {
    void reset();
}
