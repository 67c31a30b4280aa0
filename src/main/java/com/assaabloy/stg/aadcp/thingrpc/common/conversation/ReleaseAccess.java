/*
 * Defines the releaseAccess conversation, whose Request and Response both carry no data. Each is
 * created only through its Builder's build(), which Jackson also calls when reading JSON.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.EqualsAndHashCode;
import lombok.ToString;

public final class ReleaseAccess {
    public static final String CONV_NAME = "releaseAccess";

    private ReleaseAccess() {}

    @EqualsAndHashCode
    @ToString
    @JsonDeserialize(builder = Request.Builder.class)
    public static final class Request implements ThingRpcSerializable {
        /**
         * Private, so a Request is created only through Builder.build().
         */
        private Request(){}


        public static Builder builder() {
            return new Builder();
        }

        @ToString
        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {
            Builder() {}

            public Request build() {
                return new Request();
            }
        }
    }

    @EqualsAndHashCode
    @ToString
    @JsonDeserialize(builder = Response.Builder.class)
    public static final class Response implements ThingRpcSerializable {
        /**
         * Private, so a Response is created only through Builder.build(); every instance equals
         * every other.
         */
        private Response(){}


        public static Builder builder() {
            return new Builder();
        }

        /**
         * Lets the Response builder skip any properties in the incoming JSON, since Response has
         * none to take.
         */
        @ToString
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonPOJOBuilder
        public static class Builder {
            Builder() {}

            public Response build() {
                return new Response();
            }
        }
    }
}
