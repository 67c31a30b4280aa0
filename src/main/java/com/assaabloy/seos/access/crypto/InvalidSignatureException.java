/*
 * Checked exception thrown when an ECDSA signature does not verify against the public key and the
 * data.
 */
package com.assaabloy.seos.access.crypto;

public class InvalidSignatureException extends Exception {
    public InvalidSignatureException(String message) {
        super(message);
    }

    public InvalidSignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
