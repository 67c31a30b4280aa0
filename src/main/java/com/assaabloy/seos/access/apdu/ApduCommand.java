package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.HexUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** A command APDU (ISO 7816-4 short form): CLA INS P1 P2 [Lc data] [Le]. */
public class ApduCommand {
    /** Le not present. */
    public static final int NO_LE = -1;

    private final byte[] header;
    private final byte[] data;
    private final int le;

    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, int le) {
        this(new byte[]{cla, ins, p1, p2}, data, le);
    }

    public ApduCommand(byte[] header, byte[] data, int le) {
        if (header.length != 4) {
            throw new IllegalArgumentException("An APDU header has 4 bytes");
        }
        this.header = header.clone();
        this.data = data == null ? new byte[0] : data.clone();
        this.le = le;
    }

    public static ApduCommand parse(byte[] apdu) {
        if (apdu.length < 4) {
            throw new IllegalArgumentException("APDU too short: " + HexUtils.toHex(apdu));
        }
        byte[] header = Arrays.copyOf(apdu, 4);
        if (apdu.length == 4) {
            return new ApduCommand(header, null, NO_LE);
        }
        if (apdu.length == 5) {
            return new ApduCommand(header, null, apdu[4] & 0xFF);
        }
        int lc = apdu[4] & 0xFF;
        if (apdu.length < 5 + lc) {
            throw new IllegalArgumentException("APDU shorter than its Lc: " + HexUtils.toHex(apdu));
        }
        byte[] data = Arrays.copyOfRange(apdu, 5, 5 + lc);
        int le = apdu.length > 5 + lc ? apdu[5 + lc] & 0xFF : NO_LE;
        return new ApduCommand(header, data, le);
    }

    public byte[] getHeader() {
        return header.clone();
    }

    public byte[] getData() {
        return data.clone();
    }

    public int getLe() {
        return le;
    }

    public byte cla() {
        return header[0];
    }

    public byte ins() {
        return header[1];
    }

    public byte p1() {
        return header[2];
    }

    public byte p2() {
        return header[3];
    }

    /** CLA bit 5 (0x10): more commands of the same chain follow. */
    public boolean isChained() {
        return (header[0] & 0x10) != 0;
    }

    /** CLA bits 3-4 (0x0C): the command is protected by secure messaging. */
    public boolean usesSecureMessaging() {
        return (header[0] & 0x0C) != 0;
    }

    public ApduCommand copyWithoutData() {
        return new ApduCommand(header, null, le);
    }

    /** The header-only copy with CLA's secure-messaging and chaining bits set as given. */
    public ApduCommand copyWithoutData(boolean secured, boolean chained) {
        byte cla = (byte) ((header[0] & ~0x1C) | (secured ? 0x0C : 0) | (chained ? 0x10 : 0));
        return new ApduCommand(new byte[]{cla, header[1], header[2], header[3]}, null, le);
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header, 0, 4);
        if (data.length > 0) {
            out.write(data.length);
            out.write(data, 0, data.length);
        }
        if (le != NO_LE) {
            out.write(le);
        }
        return out.toByteArray();
    }

    public String toHexString() {
        return HexUtils.toHex(toBytes());
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
