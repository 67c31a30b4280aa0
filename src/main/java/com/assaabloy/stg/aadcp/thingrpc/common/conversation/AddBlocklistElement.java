/*
 * Defines the request and response payloads for the addBlocklistElement conversation, which
 * Jackson reads and writes through Lombok-generated builders. The request's type, data and expire
 * fields are all marked non-null, so building one without any of them throws. The data array is
 * copied on the way in by the builder and on the way out by getData, so no caller holds the stored
 * array. The item setter fills all three fields at once from an existing Blocklist.Item, and the
 * response carries no fields.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Arrays;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;

/**
 * CON:addBlocklistElement message definitions and type information.
 */
public final class AddBlocklistElement {
    public static final String CONV_NAME = "addBlocklistElement";

    private AddBlocklistElement() {}

    /**
     * Request data object for CON:addBlocklistElement.
     */
    @lombok.Value
    @lombok.Builder(builderClassName = "Builder", toBuilder = false)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = AddBlocklistElement.Request.Builder.class)
    public static class Request implements ThingRpcSerializable {
        @JsonProperty("type")
        @NonNull String type;

        @JsonProperty("data")
        @Getter(AccessLevel.NONE)
        @NonNull byte[] data;

        @JsonProperty("expire")
        @NonNull Long expire;

        /**
         * Return a copy of the {@link #data} field.
         *
         * @return copy of data field.
         */
        public byte[] getData() {
            // Hands back a fresh array, so a caller that changes the result cannot change the
            // stored request bytes.
            return Arrays.copyOf(data, data.length);
        }

        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {

            /**
             * A null argument is ignored and leaves any earlier value in place; if data was never
             * set, build still fails on the non-null check.
             */
            public AddBlocklistElement.Request.Builder data(byte[] data) {
                if (data != null) {
                    this.data = Arrays.copyOf(data, data.length);
                }
                return this;
            }

            /**
             * Takes type, data and expire from an already validated entry; the long expiry is
             * boxed into the Long field, and a null item leaves the builder unchanged.
             */
            public AddBlocklistElement.Request.Builder item(Blocklist.Item item) {
                if (item != null) {
                    this.type = item.getType();
                    this.data = Arrays.copyOf(item.getData(), item.getData().length);
                    this.expire = item.getExpire();
                }
                return this;
            }

        }
    }

    /**
     * Response data object for CON:addBlocklistElement.
     */
    @lombok.Value
    @lombok.AllArgsConstructor(access = AccessLevel.PRIVATE)
    @lombok.Builder(builderClassName = "Builder", toBuilder = false)
    @JsonDeserialize(builder = Response.Builder.class)
    public static class Response implements ThingRpcSerializable {

        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {
        }
    }
}
