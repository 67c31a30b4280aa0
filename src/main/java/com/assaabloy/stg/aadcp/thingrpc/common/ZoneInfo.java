package com.assaabloy.stg.aadcp.thingrpc.common;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * Zone information representation.
 * <p>
 * Data object representing a time zone and related information.
 */
@lombok.Value
@lombok.Builder(builderClassName = "Builder", toBuilder = false)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = ZoneInfo.Builder.class)
public class ZoneInfo implements ThingRpcSerializable {
    /**
     * Time zone ID.
     */
    @JsonProperty("id")
    String id;

    /**
     * Long name of the time zone.
     */
    @JsonProperty("name")
    String name;

    /**
     * As a primitive this is never null, so NON_NULL never drops it; an unset value is written as
     * false.
     */
    @JsonProperty("observesDaylightTime")
    boolean observesDaylightTime;

    /**
     * The empty prefix lets Jackson use the Lombok builder's unprefixed setter methods when
     * deserializing.
     */
    @JsonPOJOBuilder(withPrefix = "")
    public static class Builder {
        // Lombok magic here!
    }
}
