/*
 * Checked exception carrying a message and an optional cause about device eligibility.
 */
package com.assaabloy.mobilekeys.api;

public class DeviceEligibilityException extends Exception {
    public DeviceEligibilityException(String message) {
        super(message);
    }

    public DeviceEligibilityException(String message, Throwable cause) {
        super(message, cause);
    }
}
