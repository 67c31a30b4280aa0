/*
 * Defines the getBlocklist conversation payloads as immutable values that Jackson builds through
 * their builders. The request has no fields, and the response holds blocklist items that are
 * copied when built and again on every read.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * CON:getBlocklist message definitions and type information.
 */
public final class GetBlocklist {
    public static final String CONV_NAME = "getBlocklist";

    /**
     * The private constructor stops instantiation, since the class only groups the nested types.
     */
    private GetBlocklist() {}

    /**
     * Request data object for CON:getBlocklist.
     */
    @lombok.Value
    @lombok.Builder(builderClassName = "Builder", toBuilder = false)
    @JsonDeserialize(builder = GetBlocklist.Request.Builder.class)
    public static class Request implements ThingRpcSerializable {

        /**
         * With an empty prefix, Jackson calls builder methods named exactly like the JSON
         * properties.
         */
        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {
        }
    }

    /**
     * Response data object for CON:getBlocklist.
     */
    @lombok.Value
    @lombok.Builder(builderClassName = "Builder", toBuilder = false)
    @JsonDeserialize(builder = GetBlocklist.Response.Builder.class)
    public static class Response implements ThingRpcSerializable {
        @JsonProperty("blocklist")
        List<Blocklist.Item> blocklist;

        /**
         * returns a copy of the blocklist list.
         *
         * @return copy of blocklist
         */
        public List<Blocklist.Item> getBlocklist() {
            // Callers get a fresh list each time, so changing it leaves the response unchanged.
            return new ArrayList<>(blocklist);
        }

        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {
            /**
             * Starting empty means a missing or null "blocklist" builds an empty list, not null.
             */
            final List<Blocklist.Item> blocklist = new ArrayList<>();

            /**
             * Calls add up: passing [a] and then [b] gives [a, b], and null adds nothing.
             */
            public GetBlocklist.Response.Builder blocklist(List<Blocklist.Item> list) {
                if (list != null) {
                    blocklist.addAll(list);
                }
                return this;
            }

            public GetBlocklist.Response build() {
                // Copying here keeps later builder calls from changing a response that was already
                // built.
                return new GetBlocklist.Response(new ArrayList<>(blocklist));
            }
        }
    }
}
