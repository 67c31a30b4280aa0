/*
 * Immutable value holding an event type, an integer status and an info item, all fixed at
 * construction and read back through plain getters.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

import app.ble.session.EventSource;

/** An NFC (HCE) session opened, closed with a status, or reported progress. */
public class HceConnectionEvent {
    private final ReaderConnectionEventType eventType;
    private final int status;
    private final ReaderConnectionInfoType info;

    /**
     * Values are stored as given, and nothing checks that the status or the info matches the event
     * type.
     */
    public HceConnectionEvent(EventSource source, ReaderConnectionEventType eventType, int status,
                              ReaderConnectionInfoType info) {
        this.eventType = eventType;
        this.status = status;
        this.info = info;
    }

    public ReaderConnectionEventType getEventType() {
        return eventType;
    }

    public int getStatus() {
        return status;
    }

    public ReaderConnectionInfoType getInfo() {
        return info;
    }
}
