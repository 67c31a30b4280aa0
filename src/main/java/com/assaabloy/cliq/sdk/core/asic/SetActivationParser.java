package com.assaabloy.cliq.sdk.core.asic;

import java.util.Date;

/**
 * SET_ACTIVATION data: when the key becomes disabled, in seconds since 1970 (4, 0 when the key is
 * disabled now).
 */
public final class SetActivationParser {
    private final Date keyDisabledTime;

    private SetActivationParser(Date keyDisabledTime) {
        this.keyDisabledTime = keyDisabledTime;
    }

    public static SetActivationParser create(CliqAsicResponse response) {
        CliqAsicResponse ok = AsicData.ok(response, CliqAsicCommand.SET_ACTIVATION, 4);
        if (ok == null) {
            return null;
        }
        long seconds = AsicData.uint32(ok.getData(), 0);
        return new SetActivationParser(seconds == 0 ? null : new Date(seconds * 1000));
    }

    /** Null when the key is not activated. */
    public Date getKeyDisabledTime() {
        return keyDisabledTime;
    }
}
