/*
 * Responder session state whose byte-array correlation id the repository wraps for content-based
 * lookup.
 */
package com.assaabloy.miot.services.dcf.edhoc.session;

import lombok.Data;

@Data
public class ResponderSession extends Session {
    byte[] prk3e2m;
    byte[] th2;
    byte[] ciphertext2;

    public ResponderSession(byte[] correlationId) {
        super(correlationId);
    }
}
