/*
 * Wraps a failure as an unchecked exception and keeps it as the cause.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

public class ThingRpcRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ThingRpcRuntimeException(Throwable cause) {
        super(cause);
    }
}
