package app.ble.session;

/**
 * Plain text logging interface.
 */
public interface ProtocolLogger {

    /**
     * Logs a message with an exception at ERROR level.
     *
     * @param tag    Tag String
     * @param msg    Explanatory message
     * @param reason Exception representing the error to log/display
     */
    void errorWithCause(String tag, String msg, Exception reason);

    /**
     * Logs a message with an exception at WARN level.
     *
     * @param tag    Tag String
     * @param msg    Explanatory message
     * @param reason Exception representing the error to log/display
     */
    void warnWithCause(String tag, String msg, Exception reason);

    /**
     * Logs a message with an exception at DEBUG level.
     *
     * @param tag    Tag String
     * @param msg    Explanatory message
     * @param reason Exception representing the error to log/display
     */
    void debugWithCause(String tag, String msg, Exception reason);


    /**
     * Logs an message at ERROR level.
     *
     * @param tag Tag String
     * @param msg Explanatory message
     */
    default void error(String tag, String msg) {
        // errorWithCause and the other WithCause methods must accept a null reason, because every
        // message-only default passes null.
        errorWithCause(tag, msg, null);
    }

    /**
     * Logs an message at WARN level.
     *
     * @param tag Tag String
     * @param msg Explanatory message
     */
    default void warn(String tag, String msg) {
        // Passes null because there is no exception; implementations must not dereference reason
        // unconditionally.
        warnWithCause(tag, msg, null);
    }

    /**
     * Logs an message at DEBUG level.
     *
     * @param tag Tag String
     * @param msg Explanatory message
     */
    default void debug(String tag, String msg) {
        // Same null-cause rule as the other defaults applies at DEBUG level.
        debugWithCause(tag, msg, null);
    }
}
