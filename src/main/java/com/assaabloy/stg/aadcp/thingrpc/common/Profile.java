package com.assaabloy.stg.aadcp.thingrpc.common;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A profile that the Thing supports, with its version.
 */
public final class Profile {
    @JsonProperty("name")
    private String name;
    @JsonProperty("version")
    private Version version;

    Profile() {
    }

    public String getName() {
        return name;
    }

    public Version getVersion() {
        return version;
    }
}
