package com.assaabloy.stg.aadcp.thingrpc.common;

import java.util.Locale;

public enum ConType {
    CALL, EVENT;

    /**
     * Reads "call" or "event" in any case.
     */
    public static ConType fromString(String type) {
        return valueOf(type.toUpperCase(Locale.ROOT));
    }
}
