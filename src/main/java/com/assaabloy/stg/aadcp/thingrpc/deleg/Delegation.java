/*
 * Immutable delegation record that the builder assembles in code and that Jackson rebuilds through
 * the same builder when reading. The from and to arrays are copied into the builder and copied
 * again out of the getters, so callers never share them with the record. The time constraint is
 * turned into bytes when it is set, so the record holds only that wire form. The listed property
 * order sets the field layout when the record is written, so equal values serialize to the same
 * bytes.
 */
package com.assaabloy.stg.aadcp.thingrpc.deleg;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.assaabloy.stg.aadcp.thingrpc.common.Util;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * Grants the key 'to' (named toName) the permission set, within the time constraint, on behalf of
 * the key 'from'. The time constraint travels in its byte form.
 */
@JsonPropertyOrder({"from", "to", "toName", "tc", "permissionSet", "nonce", "reDelegationLimit"})
@JsonDeserialize(builder = Delegation.Builder.class)
public final class Delegation implements ThingRpcSerializable {
    @JsonProperty("from")
    private final byte[] from;
    @JsonProperty("to")
    private final byte[] to;
    @JsonProperty("toName")
    private final String toName;
    @JsonProperty("tc")
    private final byte[] tc;
    @JsonProperty("permissionSet")
    private final GlobalPermissionSet permissionSet;
    // nonce and reDelegationLimit are 0 when the builder never sets them.
    @JsonProperty("nonce")
    private final long nonce;
    @JsonProperty("reDelegationLimit")
    private final int reDelegationLimit;

    private Delegation(Builder builder) {
        from = builder.from;
        to = builder.to;
        toName = builder.toName;
        tc = builder.tc;
        permissionSet = builder.permissionSet;
        nonce = builder.nonce;
        reDelegationLimit = builder.reDelegationLimit;
    }

    public byte[] getFrom() {
        return Util.copy(from);
    }

    public byte[] getTo() {
        return Util.copy(to);
    }

    public GlobalPermissionSet getPermissionSet() {
        return permissionSet;
    }

    public static Builder builder() {
        return new Builder();
    }

    // With an empty prefix, Jackson matches each key to the builder method of the same name and
    // then calls build.
    @JsonPOJOBuilder(withPrefix = "")
    public static final class Builder {
        private byte[] from;
        private byte[] to;
        private String toName;
        private byte[] tc;
        private GlobalPermissionSet permissionSet;
        private long nonce;
        private int reDelegationLimit;

        Builder() {
        }

        public Builder from(byte[] from) {
            this.from = Util.copy(from);
            return this;
        }

        public Builder to(byte[] to) {
            this.to = Util.copy(to);
            return this;
        }

        public Builder toName(String toName) {
            this.toName = toName;
            return this;
        }

        /**
         * tc must not be null; only its byte form is kept, so the record never refers back to the
         * TimeConstraint object.
         */
        public Builder tc(TimeConstraint tc) {
            this.tc = tc.toBytes();
            return this;
        }

        /**
         * The wire form of tc; the explicit name makes Jackson use this rather than tc(TimeConstraint).
         */
        @JsonProperty("tc")
        Builder tcBytes(byte[] tc) {
            // Copied in the same way as from and to, so a later change to the caller's array has
            // no effect.
            this.tc = Util.copy(tc);
            return this;
        }

        public Builder permissionSet(GlobalPermissionSet permissionSet) {
            this.permissionSet = permissionSet;
            return this;
        }

        public Builder nonce(long nonce) {
            this.nonce = nonce;
            return this;
        }

        public Builder reDelegationLimit(int reDelegationLimit) {
            this.reDelegationLimit = reDelegationLimit;
            return this;
        }

        /**
         * Shares the builder's arrays, but later builder calls replace those arrays rather than
         * change them, so a built record stays the same.
         */
        public Delegation build() {
            return new Delegation(this);
        }
    }
}
