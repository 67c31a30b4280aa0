/*
 * Defines the JSON payloads of the getDeviceIdentity conversation as immutable Request and
 * Response value types. Lombok fills each nested Builder with one setter per field, named exactly
 * like the field, plus build(). Jackson deserializes through that Builder because withPrefix is
 * empty, so a JSON key such as "n" maps to the builder method n(...). CONV_NAME holds the
 * conversation name.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

public final class GetDeviceIdentity {

    public static final String CONV_NAME = "getDeviceIdentity";

    /**
     * The outer class only holds the nested types and the name constant, so it is never
     * instantiated.
     */
    private GetDeviceIdentity() {}

    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @lombok.Builder(builderClassName = "Builder")
    @Getter
    @EqualsAndHashCode
    @ToString
    @JsonDeserialize(builder = Request.Builder.class)
    public static final class Request implements ThingRpcSerializable {

        /**
         * This is a primitive, so it is false when neither the JSON nor the builder sets it.
         */
        @JsonProperty("cert")
        private final boolean cert;
        @JsonProperty("n")
        private final byte[] n;

        @JsonPOJOBuilder(withPrefix = "")
        public static final class Builder {
        }
    }


    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @lombok.Builder(builderClassName = "Builder")
    @Getter
    @EqualsAndHashCode
    @ToString
    @JsonDeserialize(builder = Response.Builder.class)
    public static final class Response implements ThingRpcSerializable {

        @JsonProperty("certificate")
        private final byte[] certificate;
        @JsonProperty("publicKey")
        private final byte[] publicKey;
        @JsonProperty("signature")
        public final byte[] signature;
        /**
         * This is a primitive int, so it reads 0 when the JSON or the builder leaves it out.
         */
        @JsonProperty("type")
        private final int type;

        @JsonPOJOBuilder(withPrefix = "")
        public static final class Builder {
        }

    }
}
