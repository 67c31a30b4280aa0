/*
 * Defines the getProfiles conversation: a Request with no fields and a Response that carries the
 * list of profiles. Both are built and deserialized through their nested Builder, so Jackson and
 * callers follow the same path.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.Profile;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import java.util.List;

public final class GetProfiles {

    public static final String CONV_NAME = "getProfiles";

    private GetProfiles() {}

    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @lombok.Builder(builderClassName = "Builder")
    @Getter
    @EqualsAndHashCode
    @ToString
    @JsonDeserialize(builder = Response.Builder.class)
    public static final class Response implements ThingRpcSerializable {
        @JsonProperty("profiles")
        private final List<Profile> profiles;

        /**
         * This is written by hand, so Lombok does not generate its own builder(). Lombok still
         * adds profiles(List) and build() to the Builder.
         */
        public static Builder builder() {
            return new Builder();
        }

        @JsonPOJOBuilder(withPrefix = "")
        public static final class Builder {}

    }

    @EqualsAndHashCode
    @ToString
    @JsonDeserialize(builder = Request.Builder.class)
    public static final class Request implements ThingRpcSerializable {

        /**
         * Request has no fields, so the generated equals treats any two Requests as equal, and its
         * JSON form is an empty object.
         */
        Request(){}

        public static Builder builder() {
            return new Builder();
        }

        @ToString
        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {

            Builder(){}

            /**
             * Ignores all input and only creates the empty Request, which is why an empty JSON
             * object deserializes.
             */
            public Request build() {
                return new Request();
            }
        }
    }
}
