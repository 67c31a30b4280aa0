package com.assaabloy.mobilekeys.api.ble;

/** The states of a GATT session with a reader, in the order a session passes them. */
public enum SessionState {
    CONNECTING,
    CONNECTED,
    REQUEST_CONNECTION_PRIORITY,
    REQUESTING_MTU_UPDATE,
    MTU_UPDATED,
    DISCOVERING,
    DISCOVERED,
    SUBSCRIBING,
    TRANSMIT,
    RECEIVE,
    HANDOVER,
    DISCONNECTING,
    DISCONNECTED,
    CLOSED;

    /** No further state follows: the session is over or handed over. */
    public boolean isFinal() {
        return this == CLOSED || this == HANDOVER;
    }

    /** A connection lost in this state may be tried again: it was lost before any data was sent. */
    public boolean canReconnect() {
        return ordinal() < TRANSMIT.ordinal();
    }
}
