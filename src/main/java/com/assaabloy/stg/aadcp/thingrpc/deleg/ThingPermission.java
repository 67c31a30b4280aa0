package com.assaabloy.stg.aadcp.thingrpc.deleg;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A permission that the Thing defines, as listed by getInfo.
 */
public final class ThingPermission {
    @JsonProperty("name")
    private String name;
    @JsonProperty("doc")
    private String doc;

    ThingPermission() {
    }

    public String getName() {
        return name;
    }

    public String getDoc() {
        return doc;
    }
}
