/*
 * Immutable event built only through three factories, since the constructor is private.
 * connectionOpened and connectionClosed set the info to INFO_NO_INFO; connectionInfo sets the type
 * INFO with the given info. The connection identifier string is stored as given in every case,
 * null included.
 */
package com.assaabloy.mobilekeys.api.network;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/** A connection to a network reader opened, closed or reported progress. */
public class NetworkConnectionEvent {
    /**
     * Lets one receiver tell apart events from several network connections.
     */
    private final String connectionIdentifier;
    private final ReaderConnectionEventType eventType;
    private final ReaderConnectionInfoType info;

    private NetworkConnectionEvent(String connectionIdentifier, ReaderConnectionEventType eventType,
                                   ReaderConnectionInfoType info) {
        this.connectionIdentifier = connectionIdentifier;
        this.eventType = eventType;
        this.info = info;
    }

    public static NetworkConnectionEvent connectionOpened(String connectionIdentifier) {
        return new NetworkConnectionEvent(connectionIdentifier, ReaderConnectionEventType.OPENED,
                ReaderConnectionInfoType.INFO_NO_INFO);
    }

    public static NetworkConnectionEvent connectionClosed(String connectionIdentifier) {
        return new NetworkConnectionEvent(connectionIdentifier, ReaderConnectionEventType.CLOSED,
                ReaderConnectionInfoType.INFO_NO_INFO);
    }

    /**
     * This is the only factory that carries real progress information. The info argument is not
     * checked, so INFO_NO_INFO or null pass straight through.
     */
    public static NetworkConnectionEvent connectionInfo(String connectionIdentifier, ReaderConnectionInfoType info) {
        return new NetworkConnectionEvent(connectionIdentifier, ReaderConnectionEventType.INFO, info);
    }

    public String getConnectionIdentifier() {
        return connectionIdentifier;
    }

    public ReaderConnectionEventType getEventType() {
        return eventType;
    }

    public ReaderConnectionInfoType getInfo() {
        return info;
    }
}
