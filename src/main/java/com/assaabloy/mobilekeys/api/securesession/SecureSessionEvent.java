/*
 * Immutable value that pairs a secure-session event type with the session it concerns. The
 * EventSource constructor argument is accepted but never stored.
 */
package com.assaabloy.mobilekeys.api.securesession;

import app.ble.session.EventSource;

public class SecureSessionEvent {
    private final SecureSessionEventType eventType;
    private final SeosSecureSession session;

    public SecureSessionEvent(EventSource src, SecureSessionEventType eventType, SeosSecureSession session) {
        this.eventType = eventType;
        this.session = session;
    }

    public SecureSessionEventType getEventType() {
        return eventType;
    }

    public SeosSecureSession getSession() {
        return session;
    }
}
