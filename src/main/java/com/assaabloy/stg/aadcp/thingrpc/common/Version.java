/*
 * Read-only major and minor version numbers filled in by Jackson; a missing key leaves 0.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Protocol or type version as the Thing reports it.
 */
public final class Version {
    @JsonProperty("major")
    private int major;
    @JsonProperty("minor")
    private int minor;

    Version() {
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    /**
     * Major 2 and minor 10 print as "2.10", so the result is not a decimal number.
     */
    @Override
    public String toString() {
        return major + "." + minor;
    }
}
