package com.assaabloy.cliq.sdk.ble.key;

import com.assaabloy.stg.android.util.Version;

/**
 * What a key's BLE firmware understands.
 */
public final class ParameterTypeResolving {
    /** The last BLE firmware without keep-alive and abort replies. */
    private static final Version LAST_WITHOUT_ABORT = new Version(2, 0, 4464);

    private ParameterTypeResolving() {}

    public static boolean supportsAbort(Version bleFirmwareVersion) {
        return bleFirmwareVersion != null && LAST_WITHOUT_ABORT.compareTo(bleFirmwareVersion) < 0;
    }
}
