/*
 * Checked exception for session failures, carrying a message and, where given, the underlying
 * cause.
 */
package com.assaabloy.seos.access;

public class SessionException extends Exception {
    public SessionException(String message) {
        super(message);
    }

    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
