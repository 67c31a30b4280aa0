/*
 * Reads a versioned advertising record from a ByteBuffer. The record is a version byte that must
 * equal 1, then a flags byte whose lowest bit gives the enabled state, then a signed
 * transmit-power byte, then up to two 10-byte payloads wrapped as DecoderHolder views. The
 * constructor derives the opening-type set from the enabled flag: an enabled record reports only
 * PROXIMITY, and a disabled one reports an empty set.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class AdvertisingData {
    private static final int PAYLOAD_LENGTH = 10;
    private static final byte VERSION_1 = (byte) 1;
    private static final Set<OpeningType> PROXIMITY_ONLY = EnumSet.of(OpeningType.PROXIMITY);
    private final boolean enabled;
    private final DecoderHolder primary;
    private final DecoderHolder secondary;
    private final Set<OpeningType> types;
    private final int txPower;

    public AdvertisingData(boolean enabled, int txPower, DecoderHolder primary, DecoderHolder secondary) {
        this.enabled = enabled;
        this.txPower = txPower;
        this.primary = primary;
        this.secondary = secondary;
        // The same PROXIMITY_ONLY instance is shared by every enabled object and is returned as is
        // by getTypes.
        this.types = enabled ? PROXIMITY_ONLY : Collections.emptySet();
    }

    public static AdvertisingData parse(ByteBuffer buffer) {
        byte version = buffer.get();
        if (version != VERSION_1) {
            // Any other version is rejected, and the message ends with the version byte as a
            // signed int.
            throw new IllegalArgumentException(StringDecoder.decodeText("", (char) (DecodeKeys.firstKey() ^ 0x9c93e07d), (char) (CharKeys.thirdKey() ^ 0xe70f878a), (char) (DecodeKeys.firstKey() ^ 0x9c93e0db)) + (int) version);
        }
        boolean enabled = (buffer.get() & 1) != 0;
        // The byte is sign-extended, so 0xF4 yields -12.
        int txPower = buffer.get();
        DecoderHolder primary = null;
        DecoderHolder secondary = null;
        // Up to two optional payloads of fixed length follow the header.
        if (buffer.remaining() >= 10) {
            // The duplicate shares content but has its own position, so the parent buffer does not
            // move when the duplicate is wrapped; the next line advances the parent past the 10
            // bytes by hand.
            primary = DecoderHolder.wrap(buffer.duplicate(), 10);
            ((Buffer) buffer).position(buffer.position() + 10);
            // If fewer than 10 bytes are left at either check, the payload for that slot stays
            // null.
            if (buffer.remaining() >= 10) {
                secondary = DecoderHolder.wrap(buffer.duplicate(), 10);
            }
        }
        return new AdvertisingData(enabled, txPower, primary, secondary);
    }

    public int getTxPower() {
        return this.txPower;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Set<OpeningType> getTypes() {
        return this.types;
    }

    public DecoderHolder getPrimary() {
        return this.primary;
    }

    public DecoderHolder getSecondary() {
        return this.secondary;
    }
}
