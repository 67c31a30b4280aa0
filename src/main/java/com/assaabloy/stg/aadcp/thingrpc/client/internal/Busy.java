package com.assaabloy.stg.aadcp.thingrpc.client.internal;

/**
 * The outgoing queue is full.
 */
public class Busy extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public Busy(String message) {
        super(message);
    }
}
