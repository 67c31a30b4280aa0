/*
 * Reads the battery level from the first data byte of a REQ_DIAG response through
 * AsicData.battery; create returns null when AsicData.ok rejects the response.
 */
package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.stg.android.util.Percentage;

/**
 * REQ_DIAG data: the battery level (1).
 */
public final class ReqDiagParser {
    private final Percentage batteryLevel;

    private ReqDiagParser(Percentage batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public static ReqDiagParser create(CliqAsicResponse response) {
        CliqAsicResponse ok = AsicData.ok(response, CliqAsicCommand.REQ_DIAG, 1);
        return ok == null ? null : new ReqDiagParser(AsicData.battery(ok.getData(), 0));
    }

    public Percentage getBatteryLevel() {
        return batteryLevel;
    }
}
