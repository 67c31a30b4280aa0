/*
 * Pairs the BER bytes of an object identifier with the state of its ADF, and maps that state to
 * and from the tag under which the OID is stored. Equality and hashing look only at the type and
 * the bytes, so the same OID in different states compares equal.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.HexUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** An object identifier naming an ADF, with the state the ADF is in. */
public final class Oid implements WritableSeosObject {
    public enum Type { FULL, RELATIVE }

    public enum State { ENABLED, DISABLED, ENABLED_ONE_USE }

    public static final SeosTag ENABLED_OID_TAG = new SeosTag(0x06);
    public static final SeosTag DISABLED_OID_TAG = new SeosTag(0x86);
    public static final SeosTag ENABLED_ONE_TIME_OID_TAG = new SeosTag(0x46);

    private final Type type;
    private final byte[] data;
    private final State state;

    public Oid(Type type, byte[] data, State state) {
        this.type = type;
        this.data = data.clone();
        this.state = state;
    }

    public Oid(Type type, byte[] data) {
        this(type, data, State.ENABLED);
    }

    public Oid(byte[] data) {
        this(Type.FULL, data, State.ENABLED);
    }

    /** Encodes a dotted OID such as 1.2.752.158 in BER (first two arcs in one byte, base-128 arcs). */
    public static Oid fromDotNotation(String dotted) {
        // Long.parseLong throws NumberFormatException for an arc that is not a number.
        String[] parts = dotted.split("\\.");
        if (parts.length < 2) {
            throw new IllegalArgumentException("OID needs at least two arcs: " + dotted);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeArc(out, Long.parseLong(parts[0]) * 40 + Long.parseLong(parts[1]));
        for (int i = 2; i < parts.length; i++) {
            writeArc(out, Long.parseLong(parts[i]));
        }
        return new Oid(Type.FULL, out.toByteArray(), State.ENABLED);
    }

    private static void writeArc(ByteArrayOutputStream out, long arc) {
        int groups = 1;
        // Counts the 7-bit groups the arc needs, at least one, so an arc of zero writes a single
        // 0x00.
        for (long v = arc >>> 7; v != 0; v >>>= 7) {
            groups++;
        }
        for (int g = groups - 1; g >= 0; g--) {
            int b = (int) ((arc >>> (7 * g)) & 0x7F);
            out.write(g == 0 ? b : b | 0x80);
        }
    }

    /** The OID with the state its tag names. */
    public static Oid stateAwareOid(Oid oid) {
        // The copy keeps the type, bytes and state of the given OID, and seosTag derives its tag
        // from that state.
        return new Oid(oid.type, oid.data, oid.state);
    }

    public static State stateOfTag(SeosTag tag) {
        if (DISABLED_OID_TAG.equals(tag)) {
            return State.DISABLED;
        }
        if (ENABLED_ONE_TIME_OID_TAG.equals(tag)) {
            return State.ENABLED_ONE_USE;
        }
        // Any tag other than the disabled and one-time tags counts as enabled.
        return State.ENABLED;
    }

    public Type oidType() {
        return type;
    }

    public State state() {
        return state;
    }

    public boolean active() {
        // Both ENABLED and ENABLED_ONE_USE count as active.
        return state != State.DISABLED;
    }

    @Override
    public SeosTag seosTag() {
        // The inverse of stateOfTag: DISABLED writes 0x86, ENABLED_ONE_USE writes 0x46, and
        // ENABLED writes 0x06.
        switch (state) {
            case DISABLED:
                return DISABLED_OID_TAG;
            case ENABLED_ONE_USE:
                return ENABLED_ONE_TIME_OID_TAG;
            default:
                return ENABLED_OID_TAG;
        }
    }

    @Override
    public byte[] seosData() {
        return data.clone();
    }

    public String dataAsHex() {
        return HexUtils.toHex(data);
    }

    /** Two OIDs are equal when they name the same ADF, whatever its state. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Oid && ((Oid) o).type == type && Arrays.equals(((Oid) o).data, data);
    }

    @Override
    public int hashCode() {
        // Hashing only the bytes stays consistent with equals, which also ignores the state.
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return dataAsHex() + "(" + state + ")";
    }
}
