package com.assaabloy.stg.aadcp.thingrpc.common;

/**
 * A key reference that the crypto library cannot use.
 */
public class BadKeyRefException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadKeyRefException(String message) {
        super(message);
    }
}
