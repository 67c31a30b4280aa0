package com.assaabloy.stg.aadcp.thingrpc.common;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A type that an object of the Thing implements, with its version.
 */
public final class ThingType {
    @JsonProperty("type")
    private String type;
    @JsonProperty("version")
    private Version version;

    ThingType() {
    }

    public String getType() {
        return type;
    }

    public Version getVersion() {
        return version;
    }
}
