package com.assaabloy.stg.aadcp.thingrpc.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Empty parameters or response; written as an empty CBOR map, and any map reads back as it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ThingRpcEmpty implements ThingRpcSerializable {
    private static final ThingRpcEmpty INSTANCE = new ThingRpcEmpty();

    private ThingRpcEmpty() {
    }

    public static ThingRpcEmpty instance() {
        return INSTANCE;
    }
}
