/*
 * Holds the getInfo reply: name, description, claim flag, permissions, public bytes and protocol
 * version. Jackson and callers both create it through Response.Builder, whose build() rejects any
 * missing reference field before the package constructor copies the values in. The byte array is
 * copied on the way into the builder, again into the Response, and again on every read. No holder
 * of an array can therefore change a built response. The JSON shape comes only from the
 * JsonProperty getters, written in the order that JsonPropertyOrder fixes.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.assaabloy.stg.aadcp.thingrpc.common.Util;
import com.assaabloy.stg.aadcp.thingrpc.common.Version;
import com.assaabloy.stg.aadcp.thingrpc.deleg.ThingPermission;
import com.assaabloy.stg.aadcp.thingrpc.deleg.ThingPermissions;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Arrays;
import java.util.List;

public final class GetInfo {
    public static final String CONV_NAME = "getInfo";
    private GetInfo() {}

    /**
     * Fixes the JSON key order alphabetically, independent of the order the getters are declared
     * in.
     */
    @JsonPropertyOrder({"description", "isUnclaimed", "name", "protVersion", "pub", "thingPermissions"})
    @JsonDeserialize(builder = Response.Builder.class)
    public static class Response implements ThingRpcSerializable {

        private final String name;
        private final String description;
        private final boolean isUnclaimed;
        // Stored as the ThingPermissions wrapper that the Builder creates; the JSON shows only its
        // permission list, through getThingPermission().
        private final ThingPermissions thingPermissions;
        private final byte[] pub;
        private final Version protVersion;

        // Copies pub again, so a Builder reused after build() cannot reach this instance's array.
        // Only build() calls this, after it has rejected null for every reference field.
        Response(final Builder builder) {
            name = builder.name;
            description = builder.description;
            isUnclaimed = builder.isUnclaimed;
            thingPermissions = builder.thingPermissions;
            pub = Util.copy(builder.pub);
            protVersion = builder.protVersion;
        }

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        // The deprecated accessors without a prefix return the same values as the getters.
        // JsonIgnore keeps them from adding JSON properties.
        @JsonIgnore @Deprecated public synchronized String name() {
            return name;
        }

        @JsonProperty("description")
        public String getDescription() {
            return description;
        }

        @JsonIgnore @Deprecated public synchronized String description() {
            return description;
        }

        @JsonProperty("isUnclaimed")
        public boolean isUnclaimed() {
            return isUnclaimed;
        }

        @JsonProperty("pub")
        public byte[] getPub() {
            // Returns a fresh copy on each call, so callers cannot alter the stored bytes.
            return Arrays.copyOf(pub, pub.length);
        }

        @JsonIgnore @Deprecated public synchronized byte[] pub() {
            return Arrays.copyOf(pub, pub.length);
        }

        @JsonProperty("thingPermissions")
        public List<ThingPermission> getThingPermission() {
            return thingPermissions.getPermissions();
        }

        @JsonIgnore @Deprecated public List<ThingPermission> thingPermissions() {
            return thingPermissions.getPermissions();
        }

        @JsonProperty("protVersion")
        public Version getProtVersion() {
            return protVersion;
        }

        @JsonIgnore @Deprecated public Version protVersion() {
            return protVersion;
        }

        public static Builder builder() {
            return new Builder();
        }

        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {

            private String name;
            private String description;
            /**
             * Stays false unless isUnclaimed(...) is called; build() does not check it.
             */
            private boolean isUnclaimed;
            private ThingPermissions thingPermissions;
            private byte[] pub;
            private Version protVersion;

            Builder() {
                // Nothing
            }

            public Builder description(final String description) {
                this.description = description;
                return this;
            }

            public Builder isUnclaimed(final boolean isUnclaimed) {
                this.isUnclaimed = isUnclaimed;
                return this;
            }

            public Builder name(final String name) {
                this.name = name;
                return this;
            }

            public Builder protVersion(final Version protVersion) {
                this.protVersion = protVersion;
                return this;
            }

            /**
             * Copies at once, so changing the caller's array after this call does not alter the
             * response.
             */
            public Builder pub(final byte[] pub) {
                this.pub = Util.copy(pub);
                return this;
            }

            /**
             * Wraps the list in a new ThingPermissions on every call, which replaces any earlier
             * value rather than adding to it. Jackson passes the "thingPermissions" JSON array
             * here.
             */
            public Builder thingPermissions(final List<ThingPermission> thingPermissions) {
                this.thingPermissions = ThingPermissions.builder().withPermissions(thingPermissions).build();
                return this;
            }

            /**
             * The checks run in this order, so a builder missing both name and pub fails with the
             * name message. Example:
             * builder().name("x").description("d").protVersion(v).pub(b).build() without
             * thingPermissions throws IllegalArgumentException("thingPermissions == null").
             */
            public Response build() {
                if (name == null) {throw new IllegalArgumentException("name == null");}
                if (description == null) {throw new IllegalArgumentException("doc == null");}
                if (protVersion == null) {throw new IllegalArgumentException("protVersion == null");}
                if (pub == null) {throw new IllegalArgumentException("pub == null");}
                if (thingPermissions == null) {throw new IllegalArgumentException("thingPermissions == null");}
                return new Response(this);
            }
        }
    }
}
