/*
 * Decodes the three-byte firmware version at the start of a REQ_VER response through
 * AsicData.version; create returns null when AsicData.ok rejects the response, and the getter
 * hands back the parsed value.
 */
package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.stg.android.util.Version;

/**
 * REQ_VER data: the ASIC firmware version (3).
 */
public final class ReqVerParser {
    private final Version firmwareVersion;

    private ReqVerParser(Version firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public static ReqVerParser create(CliqAsicResponse response) {
        CliqAsicResponse ok = AsicData.ok(response, CliqAsicCommand.REQ_VER, 3);
        return ok == null ? null : new ReqVerParser(AsicData.version(ok.getData(), 0));
    }

    public Version getFirmwareVersion() {
        return firmwareVersion;
    }
}
