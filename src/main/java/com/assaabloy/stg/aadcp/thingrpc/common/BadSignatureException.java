/*
 * Checked exception for a signature that fails to verify; its message is always "bad signature".
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

public class BadSignatureException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadSignatureException() {
        super("bad signature");
    }

    public BadSignatureException(Throwable cause) {
        super("bad signature", cause);
    }
}
