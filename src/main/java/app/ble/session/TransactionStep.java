/*
 * A transaction step that can report whether it is ready, begin, and be attached to a
 * ConnectionListener.
 */
package app.ble.session;

public interface TransactionStep {
    boolean isReady();

    void begin();
    void attach(ConnectionListener context);
}
