package app.ble.session;

/** The timer of a reader session that ran out: the connection, disconnection, APDU or APDU fragment timeout. */
public enum ProgressEvent {
    CONNECTION,
    DISCONNECTION,
    APDU,
    APDU_FRAGMENT
}
