/*
 * Message that carries one string, which Jackson maps under the property name "a". It is created
 * through its Builder.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * First message on a channel; names the protocol version in "a".
 */
public final class ProtocolIndicator implements ThingRpcSerializable {
    @JsonProperty("a")
    private final String a;

    private ProtocolIndicator(String a) {
        this.a = a;
    }

    public String getA() {
        return a;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Stays null unless withA is called, so build can return an indicator whose a is null.
         */
        private String a;

        Builder() {
        }

        public Builder withA(String a) {
            this.a = a;
            return this;
        }

        public ProtocolIndicator build() {
            return new ProtocolIndicator(a);
        }
    }
}
