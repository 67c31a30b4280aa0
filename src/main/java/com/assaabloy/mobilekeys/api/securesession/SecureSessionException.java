/*
 * Unchecked exception carrying only a message, for secure session failures.
 */
package com.assaabloy.mobilekeys.api.securesession;

public class SecureSessionException extends RuntimeException {
    public SecureSessionException(String message) {
        super(message);
    }
}
