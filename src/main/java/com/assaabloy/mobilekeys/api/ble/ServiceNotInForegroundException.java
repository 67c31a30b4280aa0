package com.assaabloy.mobilekeys.api.ble;

/** Scanning was asked for while background scanning is not allowed. */
public class ServiceNotInForegroundException extends IllegalStateException {
    public ServiceNotInForegroundException(String message) {
        super(message);
    }
}
