/*
 * Holds an ordered permission list of thing entries (byte arrays) and tp entries (strings), and
 * answers whether a given thing and tp name are permitted. Each tp entry applies to the nearest
 * thing entry before it. Single wildcard values stand for any thing or any tp. The Builder rejects
 * a tp entry that would come first, then turns its list into the array that contains scans. JSON
 * deserialization goes through the same Builder.
 */
package com.assaabloy.stg.aadcp.thingrpc.deleg;

import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcSerializable;
import com.assaabloy.stg.aadcp.thingrpc.common.cut.Hex;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

@JsonDeserialize(builder = GlobalPermissionSet.Builder.class)
public class GlobalPermissionSet {

    public enum PArrayItemType {THING, TP}

    /**
     * Set only by Builder.build. contains, toString, equals and hashCode all read it directly and
     * assume it is non-null.
     */
    private PArrayItem[] pArray;
    private static final String ANY_TP = "*";
    /**
     * Wildcard thing value. contains treats a thing entry whose bytes equal this array as matching
     * any thing.
     */
    private static final byte[] ANY_THING = new byte[]{0x0b};

    GlobalPermissionSet() {}

    /**
     * Returns a copy of the array so callers cannot reorder or replace entries; the PArrayItem
     * objects themselves are shared.
     */
    public PArrayItem[] getpArray() {
        return pArray.clone();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Scans the entries in order. Each thing entry sets hasThing to whether it equals thingBytes
     * or the wildcard, so a later non-matching thing entry switches off the tps after it. Example:
     * with [THING a, TP x, THING b, TP y] and (b, x), a fails, x is skipped, b matches and y
     * differs, so the result is false; with (a, x) it returns true at x.
     */
    public boolean contains(byte[] thingBytes, String tpName) {
        boolean hasThing = false;
        for (PArrayItem pArrayItem : pArray) {
            switch (pArrayItem.type) {
                case THING:
                    byte[] pArrayThing = (byte[]) pArrayItem.data;
                    hasThing = Arrays.equals(pArrayThing, thingBytes) || Arrays.equals(pArrayThing, ANY_THING);
                    break;
                case TP:
                    if (hasThing) {
                        String pArrayTp = (String) pArrayItem.data;
                        if (pArrayTp.equals(tpName) || pArrayTp.equals(ANY_TP))
                            return true;
                    }
                    break;
                default:
                    throw new Error("bad type, " + pArrayItem.type.toString());
            }
        }
        // Reached when no tp entry after a matching thing entry matched, which includes an empty
        // array.
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (PArrayItem pArrayItem: pArray) {
            sb.append(pArrayItem.toString()).append(' ');
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GlobalPermissionSet that = (GlobalPermissionSet) o;
        // Compares element by element with PArrayItem.equals, so the same entries in a different
        // order are not equal.
        return Arrays.equals(pArray, that.pArray);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(pArray);
    }

    @JsonPOJOBuilder
    public static final class Builder {
        /**
         * After withpArray this holds a fixed-size list from Arrays.asList, so any later thing or
         * tp call throws UnsupportedOperationException.
         */
        List<PArrayItem> pItems = new ArrayList<>();

        Builder() {}

        public Builder thing(byte[] thingBytes) {
            pItems.add(new PArrayItem(PArrayItemType.THING, thingBytes));
            return this;
        }

        public Builder anyThing() {
            thing(ANY_THING);
            return this;
        }

        public Builder anyTp() {
            tp(ANY_TP);
            return this;
        }

        /**
         * Refuses a tp while the list is empty, which keeps every tp preceded by some thing entry
         * for contains.
         */
        public Builder tp(String hpName) {
            if (pItems.isEmpty()) {
                throw new IllegalStateException("first p-array element must be a thing specification");
            }
            pItems.add(new PArrayItem(PArrayItemType.TP, hpName));
            return this;
        }

        /**
         * Takes the caller's list as given, with no check that it starts with a thing entry; later
         * thing or tp calls add to that same list.
         */
        public Builder withpItems(List<PArrayItem> pItems) {
            this.pItems = pItems;
            return this;
        }

        public Builder withpArray(PArrayItem... pItems) {
            this.pItems = Arrays.asList(pItems);
            return this;
        }

        /**
         * Entry point for untyped items. A byte array becomes a thing entry and a string becomes a
         * tp entry; either is rejected when empty, and any other type throws. A string given as
         * the first item still fails in tp.
         */
        public Builder withItem(Object pItem) {
            if (pItem instanceof byte[]) {
                byte[] thingBytes = (byte[]) pItem;
                if (thingBytes.length < 1) {
                    throw new IllegalArgumentException("bad p-array");
                }
                thing(thingBytes);
            } else if (pItem instanceof String) {
                String hpName = (String) pItem;
                if (hpName.length() == 0) {
                    throw new IllegalArgumentException("bad p-array, empty hp string as hpName");
                }
                tp(hpName);
            } else {
                throw new IllegalArgumentException("bad p-array type: " + pItem.getClass().getSimpleName() +
                        ", not one of bytes/string");
            }
            return this;
        }

        public GlobalPermissionSet build() {
            GlobalPermissionSet globalPermissionSet = new GlobalPermissionSet();
            // Passing the shared zero-length array lets toArray allocate a correctly sized array
            // for a non-empty list.
            globalPermissionSet.pArray = pItems.toArray(PArrayItem.EMPTY_ARRAY);
            return globalPermissionSet;
        }

    }


    @JsonDeserialize(builder = PArrayItem.Builder.class)
    public static class PArrayItem implements ThingRpcSerializable {
        /**
         * Zero-length template that Builder.build passes to toArray.
         */
        public static final PArrayItem[] EMPTY_ARRAY = new PArrayItem[0];
        public final PArrayItemType type;
        /**
         * Holds a byte[] for THING and a String for TP. toString, equals and contains cast it
         * according to type.
         */
        public final Object data;

        PArrayItem(PArrayItemType type, Object data) {
            this.type = type;
            this.data = data;
        }

        PArrayItem(Builder builder) {
            this.type = builder.type;
            this.data = builder.data;
        }

        @JsonProperty("type")
        public PArrayItemType getType() {
            return type;
        }

        @JsonProperty("data")
        public Object getData() {
            return data;
        }

        @Override
        public String toString() {
            String dataStr;
            // Thing bytes print as hex, so an item reads as THING:<hex> or TP:<name>.
            if (type == PArrayItemType.THING)
                dataStr = Hex.create((byte[])data);
            else
                dataStr = (String) data;
            return type.name() + ":" + dataStr;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PArrayItem pArrayItem = (PArrayItem) o;
            if (type != pArrayItem.type)
                return false;
            // THING data is compared by array content, because equals on a byte[] compares
            // identity.
            switch (type) {
                case THING:
                    return Arrays.equals((byte[])data, (byte[])pArrayItem.data);
                case TP:
                    return Objects.equals(data, pArrayItem.data);
                default:
                    return type == pArrayItem.type && Objects.equals(data, pArrayItem.data);

            }
        }

        @Override
        public int hashCode() {
            // deepHashCode hashes a byte[] by its content, which keeps this consistent with the
            // content comparison in equals.
            return Arrays.deepHashCode(new Object[]{type, data});
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {

            private PArrayItemType type;
            private Object data;

            Builder() {}

            public Builder withType(PArrayItemType type) {
                this.type = type;
                return this;
            }

            public Builder withData(Object data) {
                this.data = data;
                return this;
            }

            /**
             * Accepts only THING and TP; data is not checked against the type.
             */
            public PArrayItem build() {
                switch (type) {
                    case THING:
                    case TP:
                        return new PArrayItem(this);
                }

                throw new IllegalArgumentException("unknown type: " + type);
            }
        }
    }

}
