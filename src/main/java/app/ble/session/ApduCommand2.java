package app.ble.session;

import com.assaabloy.seos.access.internal.util.HexUtils;

/**
 * A command APDU as the software applet received it (see RecordParser): CLA INS P1 P2, data, Le.
 * P2 is the key reference; CLA bit 0x10 chains a command, bits 0x0C mark secure messaging.
 */
public interface ApduCommand2 {
    byte getCla();

    byte getIns();

    byte getP1();

    byte getP2();

    byte[] getData();

    int getLe();

    boolean isExtended();

    /** The command bytes as received. */
    byte[] getTag();

    default byte cla() {
        return getCla();
    }

    default byte ins() {
        return getIns();
    }

    default byte getKeyRef() {
        return getP2();
    }

    default byte[] getPayload() {
        return getData();
    }

    default boolean hasData() {
        return getData().length > 0;
    }

    default byte[] getHeader() {
        return new byte[]{getCla(), getIns(), getP1(), getP2()};
    }

    /** ISO class (bit 0x80 clear), as SELECT uses. */
    default boolean hasIsoCla() {
        return (getCla() & 0x80) == 0;
    }

    /** Proprietary Seos class (bit 0x80 set). */
    default boolean hasCla() {
        return (getCla() & 0x80) != 0;
    }

    default boolean isChained() {
        return (getCla() & 0x10) != 0;
    }

    default boolean isSecured() {
        return (getCla() & 0x0C) != 0;
    }

    default boolean isWellFormed() {
        return getCla() != (byte) 0xFF;
    }

    /** An extended-length command, which only a session with large buffers takes. */
    default boolean requiresSecureChannel() {
        return isExtended();
    }

    /** The header this command opens a chain with; its data is collected apart. */
    default ApduCommand2 buildResponse(boolean secured, boolean chained) {
        return this;
    }

    default String getSummary() {
        return HexUtils.toHex(getHeader());
    }
}
