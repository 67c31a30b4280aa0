/*
 * Decodes a READ_STATUS response into identity, battery level, firmware version and a KeyStatus.
 * create returns null when AsicData.ok rejects the response; otherwise the constructor reads fixed
 * offsets after the identity.
 */
package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.cliq.sdk.core.TimeUtil;
import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.cliq.sdk.core.model.KeyStatus;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.android.util.Percentage;
import com.assaabloy.stg.android.util.Version;

import java.util.Date;

/**
 * READ_STATUS data: identity (21), battery (1), firmware version (3), PIN flags (1: bit 0 set,
 * bit 1 temporary, bit 2 blocked), PIN tries left (1), seconds of activation left (4, 0 when not
 * activated).
 */
public final class ReadStatusParser {
    /**
     * Ten bytes follow the identity: battery 1, version 3, flags 1, tries 1, seconds 4.
     */
    private static final int LENGTH = AsicData.IDENTITY_LENGTH + 10;

    private final CliqIdentity identity;
    private final Percentage batteryLevel;
    private final Version firmwareVersion;
    private final KeyStatus keyStatus;

    private ReadStatusParser(TimeUtil timeUtil, ImmutableByteArray data) {
        int at = AsicData.IDENTITY_LENGTH;
        identity = AsicData.identity(data, 0);
        batteryLevel = AsicData.battery(data, at);
        firmwareVersion = AsicData.version(data, at + 1);
        // Offsets from at: battery at+0, version at+1 to at+3, flags at+4, tries left at+5,
        // seconds at+6 to at+9.
        int flags = AsicData.unsigned(data, at + 4);
        long secondsLeft = AsicData.uint32(data, at + 6);
        // Flags 0x05 gives set and blocked true, temporary false. The expiry is reckoned from the
        // phone's clock at parse time; secondsLeft is a long, so 3600 adds 3,600,000 ms without
        // int overflow, and 0 gives a null date.
        keyStatus = new KeyStatus((flags & 1) != 0, (flags & 2) != 0, (flags & 4) != 0,
                AsicData.unsigned(data, at + 5),
                secondsLeft == 0 ? null : new Date(timeUtil.getCurrentTimeInMillis() + secondsLeft * 1000));
    }

    public static ReadStatusParser create(TimeUtil timeUtil, CliqAsicResponse response) {
        CliqAsicResponse ok = AsicData.ok(response, CliqAsicCommand.READ_STATUS, LENGTH);
        return ok == null ? null : new ReadStatusParser(timeUtil, ok.getData());
    }

    /** Null when the key's identity is not readable. */
    public CliqIdentity getCliqIdentity() {
        return identity;
    }

    public Percentage getBatteryLevel() {
        return batteryLevel;
    }

    public Version getFirmwareVersion() {
        return firmwareVersion;
    }

    public KeyStatus getKeyStatus() {
        return keyStatus;
    }
}
