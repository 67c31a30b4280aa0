/*
 * Holds one parsed server reply: the status code, the session id for the next continueProgramming
 * call, the ASIC commands for the key and an optional kConnect key.
 */
package com.assaabloy.cliq.sdk.core.backend.remote;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey;
import com.assaabloy.cliq.sdk.core.backend.HttpResponseCode;

import java.util.Collection;
import java.util.Collections;

/**
 * One answer of a programming session: the commands to pass to the key, and the key's kConnect
 * when the server hands it out.
 */
public class RpResponse {
    private final HttpResponseCode httpResponseCode;
    /**
     * Null when the reply carries no sessionId.
     */
    private final String sessionId;
    private final Collection<CliqAsicCommand> cliqCommands;
    /**
     * Null when the reply's kConnect is absent or empty.
     */
    private final CliqAesKey kConnect;

    public RpResponse(HttpResponseCode httpResponseCode, String sessionId, Collection<CliqAsicCommand> cliqCommands, CliqAesKey kConnect) {
        this.httpResponseCode = httpResponseCode;
        this.sessionId = sessionId;
        // A read-only view; RpConnection passes a fresh list, so nothing else changes it.
        this.cliqCommands = Collections.unmodifiableCollection(cliqCommands);
        this.kConnect = kConnect;
    }

    public HttpResponseCode getHttpResponseCode() {
        return httpResponseCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Collection<CliqAsicCommand> getCliqCommands() {
        return cliqCommands;
    }

    public CliqAesKey getKConnect() {
        return kConnect;
    }
}
