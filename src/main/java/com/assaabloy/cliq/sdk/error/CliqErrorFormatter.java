package com.assaabloy.cliq.sdk.error;

import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyPinError;

import java.util.Locale;

/**
 * Short texts for the SDK's errors, such as "PIN wrong (2 tries left)" or
 * "Command failed: AUTH_ERR(01)".
 */
public class CliqErrorFormatter {

    /** Returns null for a null error. */
    public String simpleFormat(CliqError<?> error) {
        if (error == null) {
            return null;
        }
        String name = error.getType().name().replace('_', ' ').toLowerCase(Locale.ROOT);
        StringBuilder text = new StringBuilder(Character.toUpperCase(name.charAt(0)) + name.substring(1));
        int triesLeft = BleCliqKeyPinError.numTriesLeftOf(error);
        if (triesLeft >= 0) {
            text.append(String.format(Locale.ROOT, " (%d tries left)", triesLeft));
        }
        if (error.getCommandResponse() != null) {
            text.append(": ").append(error.getCommandResponse().toShortString());
        }
        if (error.getBackendError() != null) {
            text.append(": ").append(error.getBackendError());
        }
        return text.toString();
    }

    /** Formats any error object; those that are not the SDK's are given as their toString. */
    public String format(Object error) {
        return error instanceof CliqError ? simpleFormat((CliqError<?>) error) : String.valueOf(error);
    }
}
