/*
 * Builds two-byte BLE command frames, 'B' followed by a command code, with no data bytes; each
 * instance method fixes one code, and the static create takes any code.
 */
package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * Builds the BLE commands the SDK sends.
 */
public class CliqBleCommandFactory {
    /**
     * Goes through the package-private constructor rather than CliqBleCommand.fromBytes, so no
     * check runs; the enum argument already guarantees a known code, e.g. KEEP_ALIVE gives the
     * bytes 'B', 0x11. A null code throws NullPointerException.
     */
    public static CliqBleCommand create(CliqBleCommandCode code) {
        return new CliqBleCommand(new ImmutableByteArray(CliqBleCommand.FRAME_TYPE, code.toByte()));
    }

    /**
     * Only eleven codes have a method here; ACTIVATE, ACTIVATE_AND_ONLINE_OPEN, ONLINE_OPEN,
     * OPEN_LOCK and KEEP_ALIVE are reachable only through the static create.
     */
    public CliqBleCommand createUnbond() {
        return create(CliqBleCommandCode.UNBOND);
    }

    public CliqBleCommand createLedConnectionOn() {
        return create(CliqBleCommandCode.LED_CONNECTION_ON);
    }

    public CliqBleCommand createLedConnectionBlinking() {
        return create(CliqBleCommandCode.LED_CONNECTION_BLINKING);
    }

    public CliqBleCommand createLedDownloadOn() {
        return create(CliqBleCommandCode.LED_DOWNLOAD_ON);
    }

    public CliqBleCommand createLedDownloadOff() {
        return create(CliqBleCommandCode.LED_DOWNLOAD_OFF);
    }

    public CliqBleCommand createLedDownloadBlinking() {
        return create(CliqBleCommandCode.LED_DOWNLOAD_BLINKING);
    }

    public CliqBleCommand createLedErrorOn() {
        return create(CliqBleCommandCode.LED_ERROR_ON);
    }

    public CliqBleCommand createLedErrorOff() {
        return create(CliqBleCommandCode.LED_ERROR_OFF);
    }

    public CliqBleCommand createBuzzerReminderSuccess() {
        return create(CliqBleCommandCode.BUZZER_REMINDER_SUCCESS);
    }

    public CliqBleCommand createBuzzerReminderFailure() {
        return create(CliqBleCommandCode.BUZZER_REMINDER_FAILURE);
    }

    public CliqBleCommand createBuzzerReminderOff() {
        return create(CliqBleCommandCode.BUZZER_REMINDER_OFF);
    }
}
