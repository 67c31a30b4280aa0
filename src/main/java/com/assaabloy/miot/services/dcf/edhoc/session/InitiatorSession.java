/*
 * Initiator session state keyed by a String correlation id, which the repository uses unchanged.
 */
package com.assaabloy.miot.services.dcf.edhoc.session;

import java.security.KeyPair;

import lombok.Data;

@Data
public class InitiatorSession extends Session {

    byte[] msg1;
    KeyPair ephemeralKeys;
    byte[] x509R;

    public InitiatorSession(String correlationId) {
        super(correlationId);
    }
}
