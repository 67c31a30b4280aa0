/*
 * Checked exception that SeosResource's open, read and write declare; the two-argument form keeps
 * the underlying cause.
 */
package com.assaabloy.mobilekeys.api;

public class SeosResourceException extends Exception {
    public SeosResourceException(String message) {
        super(message);
    }

    public SeosResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
