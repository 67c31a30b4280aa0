package com.assaabloy.mobilekeys.api;

/** A step of moving the SDK's stored data to its current form failed. */
public class MigrationException extends Exception {
    public MigrationException(String message) {
        super(message);
    }

    public MigrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
