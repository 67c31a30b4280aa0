/*
 * Defines the payloads for the getConMeta conversation. The request names a conversation, and the
 * response describes it with a name, a doc string, a type, and lists of permissions and
 * exceptions. The response is written out by hand: its builder collects values, and the
 * constructor copies both lists into new ArrayLists. Each list getter returns yet another copy, so
 * neither the builder nor callers share a list with a built response. Jackson deserializes through
 * the same builder, since JsonPOJOBuilder with an empty prefix maps each JSON property to the
 * builder method of that name.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CON:getConMeta message definitions.
 * <p>Provide an implementation based meta information about
 * a named convention.</p>
 */
public final class GetConMeta {
    public static final String CONV_NAME = "getConMeta";

    private GetConMeta() {}

    /**
     * Request data object for CON:getConMeta.
     */
    @lombok.Value
    @lombok.Builder(builderClassName = "Builder", toBuilder = false)
    @JsonDeserialize(builder = GetConMeta.Request.Builder.class)
    public static class Request implements ThingRpcSerializable {
        /**
         * The name of the conversation to describe, such as the CONV_NAME value of another
         * conversation class.
         */
        @JsonProperty("name")
        String name;

        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {
        }

    }

    /**
     * Response data object for CON:getConMeta.
     */
    @JsonDeserialize(builder = GetConMeta.Response.Builder.class)
    public static final class Response implements ThingRpcSerializable {
        private static final Logger LOGGER = LoggerFactory.getLogger(GetConMeta.Response.class);

        private final String name;

        private final String doc;

        private final String type;

        private final List<String> permissions;

        private final List<String> exceptions;

        /**
         * Copying here means that adding to the builder's lists after build does not reach a
         * response that was already built.
         */
        Response(Builder builder) {
            this.name = builder.name;
            this.doc = builder.doc;
            this.type = builder.type;
            this.permissions = new ArrayList<>(builder.permissions);
            this.exceptions = new ArrayList<>(builder.exceptions);
        }

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("doc")
        public String getDoc() {
            return doc;
        }

        @JsonProperty("type")
        public String getType() {
            return type;
        }

        /**
         * returns a copy of the permissions list.
         *
         * @return copy of permissions
         */
        @JsonProperty("permissions")
        public List<String> getPermissions() {
            return new ArrayList<>(permissions);
        }

        /**
         * returns a copy of the exceptions list.
         *
         * @return copy of exceptions
         */
        @JsonProperty("exceptions")
        public List<String> getExceptions() {
            return new ArrayList<>(exceptions);
        }

        /**
         * The only public way to create a response, since the constructor is package-private.
         */
        public static Builder builder() {
            return new Builder();
        }

        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {
            private String name;
            private String doc;
            private String type;
            private final List<String> permissions = new ArrayList<>();
            private final List<String> exceptions = new ArrayList<>();

            public Builder name(String name) {
                this.name = name;
                return this;
            }

            public Builder doc(String doc) {
                this.doc = doc;
                return this;
            }

            public Builder type(String type) {
                this.type = type;
                return this;
            }

            /**
             * Appends to what earlier calls added, so ["read"] and then ["write"] gives both. A
             * null argument makes addAll throw a NullPointerException.
             */
            public Builder permissions(Collection<String> permissions) {
                this.permissions.addAll(permissions);
                return this;
            }

            /**
             * Takes a List, where permissions takes any Collection, and otherwise works the same
             * way: appends, and throws on null.
             */
            public Builder exceptions(List<String> exceptions) {
                this.exceptions.addAll(exceptions);
                return this;
            }

            /**
             * Runs no checks: unset name, doc or type stay null, and lists that were never added
             * to stay empty.
             */
            public Response build() {
                return new Response(this);
            }
        }
    }
}
