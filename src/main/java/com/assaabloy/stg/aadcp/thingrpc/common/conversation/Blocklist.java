/*
 * Models one blocklist entry: a type tag ("key" or "signature"), its raw bytes, and an expiry
 * value. Entries are made only through Item.Builder, which checks the byte length against the type
 * before calling the package-private constructor. Jackson deserializes through the same builder,
 * so JSON input gets the same checks. The builder copies incoming data, and getData returns a copy
 * through Util.copy. Expire defaults to Long.MAX_VALUE, so an entry built without one is not
 * expired under hasExperied for any smaller now.
 */
package com.assaabloy.stg.aadcp.thingrpc.common.conversation;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcCrypto;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcCryptoLib;
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.assaabloy.stg.aadcp.thingrpc.common.Util;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Arrays;

import org.apache.commons.lang3.Validate;

public final class Blocklist {
    private Blocklist() {}

    @JsonDeserialize(builder = Blocklist.Item.Builder.class)
    public static final class Item implements ThingRpcSerializable {
        public static final String TYPE_KEY = "key";
        public static final String TYPE_SIGNATURE = "signature";

        private final String type;

        private final byte[] data;

        private final long expire;

        /**
         * Stores the builder's fields as they are, relying on build having already run validate.
         */
        Item(Blocklist.Item.Builder builder) {
            this.type = builder.type;
            this.data = builder.data;
            this.expire = builder.expire;
        }

        @JsonProperty("type")
        public String getType() {
            return type;
        }

        @JsonProperty("data")
        public byte[] getData() {
            return Util.copy(data);
        }

        @JsonProperty("expire")
        public long getExpire() {
            return expire;
        }

        /**
         * True once now reaches expire, with the bound inclusive: with expire 1000, now 999 gives
         * false and now 1000 gives true. JsonIgnore keeps the getter-like name out of the JSON.
         */
        @JsonIgnore
        public boolean hasExperied(long now) {
            return now >= expire;
        }

        public static Blocklist.Item.Builder builder() {
            return Blocklist.Item.Builder.builder();
        }

        @JsonPOJOBuilder(withPrefix = "")
        public static class Builder {
            private static final int ED_PUB_KEY_LEN = 32;
            private static final int P256_PUB_KEY_LEN = 64;

            private String type;
            private byte[] data;
            /**
             * Fetched when the builder is created and used only to read the expected signature
             * length for the signature type.
             */
            private final ThingRpcCryptoLib<?> crypto = ThingRpcCrypto.cryptoLib();
            private long expire = Long.MAX_VALUE;

            Builder() {}

            static Blocklist.Item.Builder builder() {
                return new Blocklist.Item.Builder();
            }

            public Blocklist.Item.Builder type(String t) {
                this.type = t;
                return this;
            }

            /**
             * A null argument leaves data unset, and validate then throws a NullPointerException
             * on data.length for either known type.
             */
            public Blocklist.Item.Builder data(byte[] data) {
                if (data != null) {
                    this.data = Arrays.copyOf(data, data.length);
                }
                return this;
            }

            public Blocklist.Item.Builder expire(long expire) {
                this.expire = expire;
                return this;
            }

            public Blocklist.Item build() {
                validate();
                return new Blocklist.Item(this);
            }

            /**
             * Switching on a null type throws a NullPointerException, and an unknown type throws
             * an IllegalArgumentException. For example, a "key" entry with 48 bytes fails because
             * only 32 or 64 are accepted, while a "signature" entry must match the crypto
             * library's size exactly.
             */
            private void validate() {
                switch (type) {
                    case TYPE_KEY:
                        Validate.isTrue(
                            data.length == ED_PUB_KEY_LEN || data.length == P256_PUB_KEY_LEN,
                            "keys must be 32 (for Ed25519) or 64 (for P256) bytes"
                        );
                        break;

                    case TYPE_SIGNATURE:
                        Validate.isTrue(data.length == crypto.getSignatureSizeBytes(),
                            "signatures must be " + crypto.getSignatureSizeBytes() + " bytes");
                        break;

                    default:
                        throw new IllegalArgumentException("type must be either key or signature");
                }
            }
        }
    }
}
