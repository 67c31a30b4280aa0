/*
 * An unchecked exception that carries a message and its underlying cause.
 */
package com.assaabloy.cliq.sdk.core.asic.crypto;

public class CryptoException extends RuntimeException {
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
