/*
 * Unchecked base for EDHOC failures. Each subclass supplies a numeric error code, which
 * generateErrorPayload pairs with the message in a CBOR sequence.
 */
package com.assaabloy.miot.services.dcf.edhoc.exception;

import com.assaabloy.miot.services.dcf.edhoc.cbor.CBORSequence;
import com.assaabloy.miot.services.dcf.edhoc.util.BstrIdentifier;
import com.upokecenter.cbor.CBORObject;

import java.io.IOException;

public abstract class EdhocException extends RuntimeException {

    public static final int ERROR_CODE_UNSPECIFIED = 1;
    public static final int ERROR_CODE_WRONG_SELECTED_CIPHER_SUITE = 2;

    public static final int ERROR_CODE_SUCCESS = 0;

    EdhocException(String msg) {
        super(msg);
    }

    /**
     * A cause-only exception gets an empty message rather than null, so generateErrorPayload can
     * still call getBytes.
     */
    EdhocException(Throwable inner) {
        super("", inner);
    }

    EdhocException(String msg, Throwable inner) {
        super(msg, inner);
    }

    public byte[] generateErrorPayload() throws IOException {
        CBORSequence cborSequence = new CBORSequence();
        cborSequence.add(CBORObject.FromObject(getErrorCode()));
        // Uses the platform default charset, and a null message throws NullPointerException here.
        cborSequence.add(BstrIdentifier.asCBOR(getMessage().getBytes()));
        return cborSequence.encodeSequenceToBytes();
    }

    public abstract int getErrorCode();
}
