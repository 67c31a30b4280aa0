/*
 * Unchecked exception for Seos failures, built from a message, a cause, or both.
 */
package com.assaabloy.seos.access.util;

public class SeosException extends RuntimeException {
    public SeosException(String message) {
        super(message);
    }

    public SeosException(String message, Throwable cause) {
        super(message, cause);
    }

    public SeosException(Throwable cause) {
        super(cause);
    }
}
