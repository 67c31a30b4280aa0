/*
 * Records who created something: a name, a public key byte array, and two long timestamps named
 * thingTime and time. It is built through its Builder, directly or by Jackson. The builder copies
 * the key on the way in and refuses to build without both name and key. Null fields are left out
 * when serialized, and equals and hashCode compare the key by its contents, not by reference.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.Arrays;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = CreatedBy.Builder.class)
public final class CreatedBy implements ThingRpcSerializable {
    @JsonProperty("name") private final String name;
    @JsonProperty("pub") private final byte[] pub;
    @JsonProperty("thingTime")
    private final long thingTime;
    @JsonProperty("time") private final long time;

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CreatedBy)) {
            return false;
        }
        final CreatedBy other = (CreatedBy)o;
        // The primitive times are compared first, then the name null-safely, then the key bytes by
        // content.
        if (this.getThingTime() != other.getThingTime()) {
            return false;
        }
        if (this.getTime() != other.getTime()) {
            return false;
        }
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) {
            return false;
        }
        if (!Arrays.equals(this.getPub(), other.getPub())) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = 1;
        final long $thingTime = this.getThingTime();
        // Folds the 64-bit value into 32 bits by XOR-ing its high and low halves; for example,
        // (1L<<32)|5 gives 1^5 in the low half, so 4.
        result = result * 59 + (int)($thingTime >>> 32 ^ $thingTime);
        final long $time = this.getTime();
        result = result * 59 + (int)($time >>> 32 ^ $time);
        final Object $name = this.getName();
        result = result * 59 + (($name == null) ? 43 : $name.hashCode());
        result = result * 59 + Arrays.hashCode(this.getPub());
        return result;
    }

    public String toString() {
        return "CreatedBy(name=" + this.getName() + ", pub=" + Arrays.toString(this.getPub()) + ", thingTime=" + this.getThingTime() + ", time=" + this.getTime() + ")";
    }

    /**
     * Takes pub without copying; Builder.pub() has already made the copy.
     */
    CreatedBy(final String name, final byte[] pub, final long thingTime, final long time) {
        this.name = name;
        this.pub = pub;
        this.thingTime = thingTime;
        this.time = time;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return this.name;
    }

    public long getThingTime() {
        return this.thingTime;
    }

    public long getTime() {
        return this.time;
    }

    public byte[] getPub() {
        return Util.copy(this.pub);
    }

    @JsonPOJOBuilder(withPrefix = "")
    public static class Builder {
        private String name;
        private byte[] pub;
        /**
         * thingTime and time stay 0 if never set, and build() accepts that.
         */
        private long thingTime;
        private long time;

        Builder() {
        }

        @JsonProperty("name")
        public Builder name(final String name) {
            this.name = name;
            return this;
        }

        @JsonProperty("thingTime")
        public Builder thingTime(final long thingTime) {
            this.thingTime = thingTime;
            return this;
        }

        @JsonProperty("time")
        public Builder time(final long time) {
            this.time = time;
            return this;
        }

        public String toString() {
            return "CreatedBy.Builder(name=" + this.name + ", pub=" + Arrays.toString(this.pub) + ", thingTime=" + this.thingTime + ", time=" + this.time + ")";
        }

        /**
         * Copies the array so that later edits by the caller do not reach the built object; null
         * is ignored, which leaves any earlier key in place.
         */
        public Builder pub(byte[] pub) {
            if (pub != null) {
                this.pub = Arrays.copyOf(pub, pub.length);
            }
            return this;
        }

        public CreatedBy build() {
            // The key is checked before the name, so when both are missing the message names the
            // public key.
            if (this.pub == null) {
                throw new IllegalArgumentException("public key must not be null");
            } else if (this.name == null) {
                throw new IllegalArgumentException("name must not be null");
            } else {
                return new CreatedBy(this.name, this.pub, this.thingTime, this.time);
            }
        }
    }
}
