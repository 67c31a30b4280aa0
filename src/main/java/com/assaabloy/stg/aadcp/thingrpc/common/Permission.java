/*
 * Describes a permission grant: a list of permission names, an optional byte array named tc, and a
 * redeleg count. It is read from and written to JSON by Jackson and marked ThingRpcSerializable.
 * Instances come from the Builder, which gathers names across several calls and copies tc; build()
 * then copies the gathered list into the package-private constructor. The constructor rejects a
 * null list, so build() fails unless at least one non-null name or non-empty name list was
 * supplied.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * NON_NULL leaves tc out of the JSON when it is null. plist is never null, and the primitive
 * redeleg is always written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = Permission.Builder.class)
public final class Permission implements ThingRpcSerializable {
    public static final int MAX_REDELEGATION = 15;

    @JsonProperty("plist") private final List<String> plist;
    @JsonProperty("tc") private final byte[] tc;
    @JsonProperty("redeleg") private final int redeleg;

    public boolean equals(final Object o)
    {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Permission)) {
            return false;
        }
        final Permission other = (Permission)o;
        // The cheap int comparison runs first. plist then compares by order and elements, and tc
        // by byte content.
        if (this.getRedeleg() != other.getRedeleg()) {
            return false;
        }

        final Object this$plist = this.getPlist();
        final Object other$plist = other.getPlist();

        if (this$plist == null ? other$plist != null : !this$plist.equals(other$plist)) {
            return false;
        }
        // Arrays.equals compares contents, so two separately created arrays with the same bytes
        // are equal, and two null arrays are equal as well.
        if (!Arrays.equals(this.getTc(), other.getTc())) {
            return false;
        }
        return true;
    }

    public int hashCode()
    {
        int result = 1;
        // With redeleg 2, this step gives 1*59+2 = 61. A null tc adds Arrays.hashCode's 0 after
        // the final multiply.
        result = result * 59 + this.getRedeleg();
        final Object $plist = this.getPlist();
        result = result * 59 + (($plist == null) ? 43 : $plist.hashCode());
        result = result * 59 + Arrays.hashCode(this.getTc());
        return result;
    }

    public String toString()
    {
        return "Permission(plist=" + this.getPlist() + ", tc=" + Arrays.toString(this.getTc()) + ", redeleg=" + this.getRedeleg() + ")";
    }

    Permission(final List<String> plist, final byte[] tc, final int redeleg) {
        // Reached through build() whenever no names were added, because the builder then passes
        // null.
        if (plist == null) {
            throw new NullPointerException("plist is marked non-null but is null");
        }
        this.plist = plist;
        this.tc = tc;
        this.redeleg = redeleg;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getRedeleg() {
        return this.redeleg;
    }

    public List<String> getPlist() {
        // Returns a fresh ArrayList, so callers cannot change the stored names through it.
        return new ArrayList<>(this.plist);
    }

    public byte[] getTc() {
        return Util.copy(this.tc);
    }


    @JsonPOJOBuilder(withPrefix = "")
    public static class Builder {
        private List<String> plist;
        private byte[] tc;
        private int redeleg;

        Builder() {
        }

        public Permission build() {
            // Copies the gathered list so that later calls on the same builder do not change a
            // Permission that has already been built.
            return new Permission(this.plist == null ? null : new ArrayList<>(this.plist), this.tc, this.redeleg);
        }

        @JsonProperty("redeleg")
        public Builder redeleg(final int redeleg) {
            this.redeleg = redeleg;
            return this;
        }

        public String toString() {
            return "Permission.Builder(plist=" + this.plist + ", tc=" + Arrays.toString(this.tc) + ", redeleg=" + this.redeleg + ")";
        }

        /**
         * Adds one name to those already gathered; null is ignored.
         */
        public Builder permission(final String permission) {
            if(permission != null) {
                plist(Collections.singletonList(permission));
            }
            return this;
        }

        public Builder plist(final List<String> plist) {
            // Null or empty input is ignored, and anything else is appended. For example,
            // permission("a").plist(["b","c"]) gathers [a, b, c].
            if(plist != null && !plist.isEmpty()) {
                if (this.plist == null) {
                    this.plist = new ArrayList<>();
                }
                this.plist.addAll(plist);
            }
            return this;
        }

        public Builder tc(byte[] tc) {
            if(tc != null) {
                // Stores a copy, so changing the caller's array afterwards does not affect this
                // builder. A null argument leaves any earlier tc in place.
                this.tc = Arrays.copyOf(tc, tc.length);
            }
            return this;
        }
    }
}
