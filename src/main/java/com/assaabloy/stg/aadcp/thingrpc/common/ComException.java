/*
 * Unchecked, so callers need not declare it. It is built from a message, with the underlying cause
 * when there is one.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

/**
 * Communication failure with the peer.
 */
public class ComException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ComException(String message) {
        super(message);
    }

    public ComException(String message, Throwable cause) {
        super(message, cause);
    }
}
