package com.assaabloy.cliq.sdk.ble.key.firmwareupgrade;

import com.assaabloy.stg.android.util.ImmutableByteArray;

import java.util.Locale;

/**
 * An OAD firmware image. Its first 16 bytes are the image header: CRC (2), CRC shadow (2),
 * version (2), length in vectors (2), user id (4), reserved (4), numbers low byte first. The key
 * is sent the header from the version on; the image then goes in 16-byte blocks.
 */
class FirmwareImage {
    private static final int BLOCK_SIZE = 16;

    private final ImmutableByteArray data;
    private final int vectorSize;

    FirmwareImage(ImmutableByteArray data, int vectorSize) {
        if (data.length() < 16) {
            throw new IllegalArgumentException("Firmware image shorter than its header.");
        }
        this.data = data;
        this.vectorSize = vectorSize;
    }

    ImmutableByteArray getHeader() {
        return data.getRange(4, 16);
    }

    int getBlockCount() {
        return uint16(6) * vectorSize / BLOCK_SIZE;
    }

    private int uint16(int offset) {
        return (data.get(offset) & 0xFF) | (data.get(offset + 1) & 0xFF) << 8;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "FirmwareImage{version=%d, length=%d, blocks=%d, uid=%s}",
                uint16(4), uint16(6), getBlockCount(), data.getRange(8, 12));
    }
}
