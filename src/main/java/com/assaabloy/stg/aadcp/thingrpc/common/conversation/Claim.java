/*
 * Defines the request and response payloads for the claim conversation. The request carries a
 * name, public key bytes and a time, none of them required. NON_NULL inclusion drops unset fields
 * from the JSON. The pub array is copied when set on the builder and again when read, so the
 * stored bytes are never shared. The response carries no fields.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.assaabloy.stg.aadcp.thingrpc.common.Util;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Arrays;

import lombok.AccessLevel;
import lombok.Getter;

/**
 * CON:claim message definitions and type information.
 */
public final class Claim {
    public static final String CONV_NAME = "claim";

    private Claim() {}

    /**
     * Request data object for CON:claim.
     */
    @lombok.Value
    @lombok.Builder(builderClassName = "Builder", toBuilder = false)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = Claim.Request.Builder.class)
    public static class Request implements ThingRpcSerializable {
        @JsonProperty("name")
        String name;

        @JsonProperty("pub")
        @Getter(AccessLevel.NONE)
        byte[] pub;

        /**
         * A boxed Long, so an absent time stays null and is left out of the output.
         */
        @JsonProperty("time")
        Long time;

        /**
         * Return a copy of the {@link #pub} field.
         *
         * @return copy of pub field.
         */
        public byte[] getPub() {
            // Returns a copy made by Util.copy, so callers cannot alter the stored key bytes.
            return Util.copy(pub);
        }

        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {

            /**
             * A null argument leaves pub unset, so it stays null and is omitted when serialized.
             */
            public Claim.Request.Builder pub(byte[] pub) {
                if (pub != null) {
                    this.pub = Arrays.copyOf(pub, pub.length);
                }
                return this;
            }

        }
    }

    /**
     * Response data object for CON:claim.
     */
    @lombok.Value
    @lombok.AllArgsConstructor(access = AccessLevel.PRIVATE)
    @lombok.Builder(builderClassName = "Builder", toBuilder = false)
    @JsonDeserialize(builder = Claim.Response.Builder.class)
    public static class Response implements ThingRpcSerializable {

        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {
        }
    }
}
