package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingType;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One object of the Thing in the getObjects response: its name and the types it implements.
 */
public final class ObjectResponse {
    @JsonProperty("name")
    private String name;
    @JsonProperty("types")
    private List<ThingType> types = new ArrayList<>();

    ObjectResponse() {}

    public String getName() {
        return name;
    }

    public List<ThingType> getTypes() {
        return new ArrayList<>(types);
    }
}
