/*
 * Holds one outgoing request, built once through Builder and then never changed. Jackson writes
 * its four fields under the one-letter keys in the order i, o, c, z, reading the annotated private
 * fields because only i has a getter.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * A request to a Thing: id i, object o, conversation c and parameters z.
 */
@JsonPropertyOrder({"i", "o", "c", "z"})
public final class ThingRpcRequest implements ThingRpcSerializable {
    @JsonProperty("i")
    private final long i;
    @JsonProperty("o")
    private final String o;
    @JsonProperty("c")
    private final String c;
    @JsonProperty("z")
    private final ThingRpcSerializable z;

    // Takes the builder's values, so later builder calls do not change a built request.
    private ThingRpcRequest(Builder builder) {
        i = builder.i;
        o = builder.o;
        c = builder.c;
        z = builder.z;
    }

    public long getI() {
        return i;
    }

    public static Builder builder() {
        return new Builder();
    }

    // Fields never set keep their defaults: i is 0, and o, c and z are null.
    public static class Builder {
        private long i;
        private String o;
        private String c;
        private ThingRpcSerializable z;

        Builder() {
        }

        public Builder withI(long i) {
            this.i = i;
            return this;
        }

        public Builder withO(String o) {
            this.o = o;
            return this;
        }

        public Builder withC(String c) {
            this.c = c;
            return this;
        }

        public Builder withZ(ThingRpcSerializable z) {
            this.z = z;
            return this;
        }

        public ThingRpcRequest build() {
            return new ThingRpcRequest(this);
        }
    }
}
