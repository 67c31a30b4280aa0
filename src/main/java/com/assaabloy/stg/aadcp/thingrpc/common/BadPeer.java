package com.assaabloy.stg.aadcp.thingrpc.common;

/**
 * The peer broke the protocol, for example answered a request that was never sent.
 */
public class BadPeer extends ComException {
    private static final long serialVersionUID = 1L;

    public BadPeer(String message) {
        super(message);
    }
}
