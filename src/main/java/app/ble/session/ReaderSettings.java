/*
 * Holds a reader's configuration, parsed from a ByteBuffer holding a flags byte and up to four
 * RSSI levels. parse maps three flag bits to booleans and collects every OpeningType whose
 * supportedBitMask overlaps the flags. It then reads the first RSSI byte and gives each missing
 * later level a default before building an RssiConfiguration. The version field selects the
 * CommunicationProfileVersion, and createUuid builds a UUID from a group string and a short id.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

public class ReaderSettings {
    private static final byte BIT6_MASK = (byte) (1 << 6);
    private static final byte HIGH_BIT_MASK = (byte) (1 << 7);
    private static final byte BIT5_MASK = 32;
    private static final byte NO_FLAGS = (byte) 0;
    private static final byte RSSI_LEVEL_1 = (byte) -40;
    private static final byte RSSI_LEVEL_2 = (byte) -50;
    private static final byte RSSI_LEVEL_3 = (byte) -65;
    public static final byte RSSI_LEVEL_4 = (byte) -75;
    private static final byte[] PADDING = new byte[]{NO_FLAGS, NO_FLAGS, NO_FLAGS};
    /**
     * DEFAULT has version -1, so getProfileVersion returns V1NA for it; it has no flags, no label
     * and no opening types.
     */
    public static final ReaderSettings DEFAULT = new ReaderSettings(-1, RSSI_LEVEL_1, RSSI_LEVEL_3, RSSI_LEVEL_2, RSSI_LEVEL_4, false, false, false, false, null, Collections.emptySet());
    private final boolean bit5Set;
    private final boolean bit6Set;
    private final boolean extended;
    private final boolean highBitClear;
    private final String label;
    private Set<OpeningType> openingTypes;
    private RssiConfiguration rssiConfig;
    private final int version;

    public ReaderSettings(int version, int rssiLevel1, int rssiLevel2, int rssiLevel3, int rssiLevel4, boolean isHighBitClear, boolean isBit6Set, boolean isBit5Set, boolean isExtended, String label, Set<OpeningType> types) {
        this.version = version;
        this.highBitClear = isHighBitClear;
        this.bit6Set = isBit6Set;
        this.bit5Set = isBit5Set;
        this.extended = isExtended;
        this.label = label;
        this.openingTypes = types;
        // The four levels go to RssiConfiguration in argument order.
        this.rssiConfig = new RssiConfiguration(rssiLevel1, rssiLevel2, rssiLevel3, rssiLevel4);
    }

    // Completes the UUID string with six zero hex digits, then ORs the id into its low bits.
    private static UUID buildUuid(String group, Integer short_id) {
        // If the joined string is not a valid UUID, fromString throws IllegalArgumentException.
        UUID uuid = UUID.fromString(group + HexUtils.toHex(PADDING));
        // The id is widened to long, so a negative id sign-extends and sets every upper bit of the
        // low half; id 0x2A turns a node ending in 000000 into one ending in 00002A.
        return new UUID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits() | ((long) short_id));
    }

    private String decodeString(ByteBuffer buffer) {
        // Decodes remaining() bytes of the backing array from arrayOffset with the platform
        // default charset; a null buffer yields null.
        return buffer == null ? null : new String(buffer.array(), buffer.arrayOffset(), buffer.remaining());
    }

    public static ReaderSettings parse(ByteBuffer buffer) {
        Set<OpeningType> types = EnumSet.noneOf(OpeningType.class);
        // An empty buffer throws BufferUnderflowException here, and the first RSSI byte after the
        // flags is also required.
        byte flags = buffer.get();
        boolean isBit6Set = (BIT6_MASK & flags) != 0;
        boolean isHighBitClear = (HIGH_BIT_MASK & flags) == 0;
        boolean isBit5Set = (BIT5_MASK & flags) != 0;
        // A type is added when its mask overlaps any set flag bit, including bits already read as
        // booleans above.
        for (OpeningType type : OpeningType.values()) {
            if ((type.supportedBitMask() & flags) != 0) {
                types.add(type);
            }
        }
        // The remaining RSSI levels are optional; missing ones fall back to defaults.
        byte rssiLevel1 = buffer.get();
        // With only the flags byte and one RSSI byte, levels 2 and 3 become 0 and level 4 becomes
        // -75.
        byte rssiLevel2 = buffer.hasRemaining() ? buffer.get() : NO_FLAGS;
        byte rssiLevel3 = buffer.hasRemaining() ? buffer.get() : NO_FLAGS;
        byte rssiLevel4 = buffer.hasRemaining() ? buffer.get() : RSSI_LEVEL_4;
        // Parsed settings are version 1, not extended and have no label.
        return new ReaderSettings(1, rssiLevel1, rssiLevel2, rssiLevel3, rssiLevel4, isHighBitClear, isBit6Set, isBit5Set, false, null, types);
    }

    public static UUID createUuid(String group, int short_id) {
        return buildUuid(group, short_id);
    }

    public boolean isExtended() {
        return this.extended;
    }

    public Set<OpeningType> getOpeningTypes() {
        // The view rejects changes, but changes made to the underlying set still show through it.
        return Collections.unmodifiableSet(this.openingTypes);
    }

    public boolean supports(OpeningType type) {
        return this.openingTypes.contains(type);
    }

    public int getVersion() {
        return this.version;
    }

    public boolean isBit5Set() {
        return this.bit5Set;
    }

    public boolean isBit6Set() {
        return this.bit6Set;
    }

    public RssiConfiguration getRssiConfiguration() {
        return this.rssiConfig;
    }

    public boolean isHighBitClear() {
        return this.highBitClear;
    }

    /**
     * Version 1 maps to V1, version 0 maps to V0, and every other value maps to V1NA.
     */
    public CommunicationProfileVersion getProfileVersion() {
        int version = this.version;
        if (version == 1) {
            return CommunicationProfileVersion.V1;
        }
        if (version == 0) {
            return CommunicationProfileVersion.V0;
        }
        return CommunicationProfileVersion.V1NA;
    }

    public String getLabel() {
        return this.label;
    }
}
