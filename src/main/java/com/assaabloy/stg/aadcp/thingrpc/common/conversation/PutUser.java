/*
 * Defines the putUser conversation. The Request carries a user's name, permissions, public bytes
 * and time, and the Response is empty. The Request Builder gathers values step by step:
 * permissions add up over calls, and null pub or permissions are skipped. The Lombok constructor
 * called by build() then rejects any field that is still null. The getters hand out copies of the
 * list and the array, so a built Request cannot be changed from outside through them.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.Permission;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.assaabloy.stg.aadcp.thingrpc.common.Util;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PutUser {
    public static final String CONV_NAME = "putUser";

    private PutUser() {}

    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @EqualsAndHashCode
    @ToString
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = Request.Builder.class)
    public static final class Request implements ThingRpcSerializable {

        @JsonProperty("name")  @NonNull private final String name;
        @JsonProperty("permissions")  @NonNull private final List<Permission> permissions;
        @JsonProperty("pub")  @NonNull private final byte[] pub;
        @JsonProperty("time") @NonNull private final Long time;

        public static Builder builder() {
            return new Builder();
        }

        public String getName() {
            return name;
        }

        public Long getTime() {
            return time;
        }

        /**
         * @return List copy
         */
        public List<Permission> getPermissions() {
            return new ArrayList<>(permissions);
        }

        /**
         * @return Array copy
         */
        public byte[] getPub() {
            return Util.copy(pub);
        }

        @JsonPOJOBuilder(withPrefix = "")
        @ToString
        public static class Builder {

            private String name;
            /**
             * Stays null until a non-empty list or a non-null permission is added, so a Builder
             * given only empty lists fails in build().
             */
            private List<Permission> permissions;
            private byte[] pub;
            private Long time;

            Builder(){}

            public Request build() {
                return new Request(name, permissions, pub, time);
            }

            @JsonProperty("name")
            public Builder name (@NonNull  String name) {
                this.name = name;
                return this;
            }

            @JsonProperty("time")
            public Builder time (@NonNull  Long time) {
                this.time = time;
                return this;
            }

            /**
             * A null permission is ignored rather than rejected; a non-null one is added through
             * permissions(...).
             */
            public Builder permission (Permission permission) {
                if (permission != null)
                    permissions(Collections.singletonList(permission));
                return this;
            }

            /**
             * Adds to the list instead of replacing it, and keeps duplicates: permission(a) then
             * permissions([b, a]) gives [a, b, a]. Null or empty input leaves the list unchanged.
             */
            public Builder permissions(List<Permission> permissions) {
                if (permissions != null && !permissions.isEmpty()) {
                    if (this.permissions == null)
                        this.permissions = new ArrayList<> ();
                    this.permissions.addAll(permissions);
                }
                return this;
            }

            /**
             * A null array is ignored and any earlier pub is kept. Otherwise the array is copied,
             * so later changes by the caller do not reach the request.
             */
            public Builder pub(byte [] pub) {
                if (pub != null)
                    this.pub = Arrays.copyOf(pub, pub.length);
                return this;
            }
        }
    }

    /**
     * Carries no data, so the generated equals treats every Response as equal to every other.
     */
    @EqualsAndHashCode
    @ToString
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonDeserialize(builder = Response.Builder.class)
    public static final class Response implements ThingRpcSerializable {

        public static Builder builder() {
            return new Builder();
        }

        Response() {}

        @ToString
        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {
            Builder() {}

            public Response build() {
                return new Response();
            }
        }
    }
}
