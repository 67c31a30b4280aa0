/*
 * Defines the getTime conversation: an empty Request and a Response holding one long time value.
 * Each type is created only through its Builder, which Jackson also uses when it reads JSON.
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

public final class GetTime {
    public static final String CONV_NAME = "getTime";

    private GetTime() {}

    @EqualsAndHashCode
    @ToString
    @JsonDeserialize(builder = Request.Builder.class)
    public static final class Request implements ThingRpcSerializable {
        /**
         * Private, so instances come only from Builder.build(). With no fields, every Request
         * equals every other.
         */
        private Request(){}

        public static Builder builder() {
            return new Builder();
        }

        @ToString
        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {
            Builder(){}

            public Request build() {
                return new Request();
            }
        }
    }

    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @lombok.Builder(builderClassName = "Builder")
    @Getter
    @EqualsAndHashCode
    @ToString
    @JsonDeserialize(builder = Response.Builder.class)
    public static final class Response implements ThingRpcSerializable {
        @JsonProperty("time")
        private final long time;

        public static Builder builder() {
            return new Builder();
        }

        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {
            /**
             * This build() is written by hand, so Lombok keeps it and adds only the time field and
             * the time(long) setter. The time stays 0 when it is never set.
             */
            public Response build() {
                return new Response(time);
            }
        }
    }
}
