/*
 * Converts between payloads and BLE frames sized to the current MTU. fragment wraps one command
 * into a single COMMAND frame. toFragments splits an arbitrary payload into SINGLE or
 * FIRST/MIDDLE/LAST frames. parsePacket turns one received frame back into its type, five-bit
 * field and body. setMtu sets the two limits all three rely on, so it has to be called before
 * framing whenever the MTU changes; the constructor starts at the minimum MTU.
 */
package app.ble.session;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketFragmenter {

    /**
     * Used as the five-bit field of the one COMMAND frame that fragment produces.
     */
    public static final int SINGLE_FRAME_FLAG = 0x01;
    public static final int MIN_MTU = 23;
    public static final int HEADER_OVERHEAD = 3;
    public static final int MAX_MESSAGE_LENGTH = 517;
    private static final Logger LOG = LoggerFactory.getLogger(PacketFragmenter.class);
    /**
     * Largest body per frame: the MTU minus HEADER_OVERHEAD minus the one header byte that
     * parsePacket reads as rawData[0].
     */
    private int fragmentSize;
    /**
     * Largest whole frame, header byte included, that parsePacket accepts.
     */
    private int maxLength;

    public PacketFragmenter() {
        // At MTU 23 this gives maxLength 20 and fragmentSize 19 until setMtu is called again.
        setMtu(MIN_MTU);
    }

    private static byte[] prependByte(byte[] input, byte toPrepend) {
        // A null input yields only the prepended byte, so a command without data becomes a
        // one-byte body.
        if (input == null) {
            return new byte[]{toPrepend};
        }

        byte[] output = new byte[input.length + 1];
        output[0] = toPrepend;

        for (int i = 0, j = 1; i < input.length; i++, j++) {
            output[j] = input[i];
        }

        return output;
    }

    private List<byte[]> splitIntoChunks(byte[] payload, int fragmentSize) {
        List<byte[]> chunks = new ArrayList<>();
        ByteArrayInputStream bais = new ByteArrayInputStream(payload);

        while (bais.available() > 0) {
            // Each chunk is fragmentSize bytes except possibly the last. For example, 45 bytes at
            // size 19 give chunks of 19, 19 and 7. An empty payload gives no chunks.
            byte[] tmp = new byte[Math.min(fragmentSize, bais.available())];
            if (bais.read(tmp, 0, tmp.length) != tmp.length) {
                throw new IllegalStateException(StringDecoder.decodeText("",
                        (char) (XorKeyPrimary.value() ^ 0xc711b7e9),
                        (char) (XorKeySecondary.value() ^ 0x9c93e0f8),
                        (char) (XorKeyTertiary.value() ^ 0x7419db71)));
            }
            chunks.add(tmp);
        }
        return chunks;
    }

    public void setMtu(int mtu) {
        // Both bounds are inclusive, so 23 and 517 are accepted.
        if (mtu < MIN_MTU || mtu > MAX_MESSAGE_LENGTH) {
            throw new IllegalArgumentException(StringDecoder.decodeWith("",
                    (char) (XorKeyTertiary.value() ^ 0x7419dbf4),
                    (char) (XorKeyPrimary.value() ^ 0xc711b701)) + mtu);
        }
        maxLength = mtu - HEADER_OVERHEAD;
        fragmentSize = mtu - HEADER_OVERHEAD - 1;
    }

    public List<ExtractedValue> fragment(ApduCommand2 command) {
        // The limit is fragmentSize, so the body with the ins byte prepended is at most
        // fragmentSize + 1, which equals maxLength.
        if (command.getData() != null && command.getData().length > fragmentSize) {
            throw new IllegalArgumentException(StringDecoder.decodeWith("",
                    (char) (XorKeyTertiary.value() ^ 0x7419db6c),
                    (char) (XorKeyQuaternary.value() ^ 0xe70f8724)) +
                    fragmentSize + StringDecoder.decodeText("",
                    (char) (XorKeyPrimary.value() ^ 0xc711b71e),
                    (char) (XorKeyQuaternary.value() ^ 0xe70f87c5),
                    (char) (XorKeyPrimary.value() ^ 0xc711b700)) +
                    command.getData().length);
        }
        return Collections.singletonList(new ExtractedValue(ExtractedValue.FrameType.COMMAND,
                SINGLE_FRAME_FLAG, prependByte(command.getData(), command.getIns())));
    }

    public ExtractedValue parsePacket(byte[] rawData) {
        // An empty array passes this check but then fails at rawData[0] with an
        // ArrayIndexOutOfBoundsException.
        if (rawData.length > maxLength) {
            throw new IllegalArgumentException(
                    StringDecoder.decodeWith("",
                            (char) (XorKeySecondary.value() ^ 0x9c93e01c),
                            (char) (XorKeyQuaternary.value() ^ 0xe70f872a))
                            + maxLength +
                            StringDecoder.decodeWith("",
                                    (char) (XorKeyTertiary.value() ^ 0x7419db02),
                                    (char) (XorKeyPrimary.value() ^ 0xc711b702)) + rawData.length);
        }
        ExtractedValue.FrameType frameType = ExtractedValue.FrameType.fromByte(rawData[0]);
        // The low five bits of the header byte carry the sequence number or command
        byte sequenceNumOrComand = (byte) (rawData[0] & 0x1F);
        // A header-only frame gets an empty body rather than null.
        byte[] data = rawData.length > 1 ? Arrays.copyOfRange(rawData, 1, rawData.length) : new byte[0];
        return new ExtractedValue(frameType, sequenceNumOrComand, data);
    }

    public List<ExtractedValue> toFragments(byte[] payload) {
        List<ExtractedValue> fragments = new ArrayList<>();

        List<byte[]> chunks = splitIntoChunks(payload, fragmentSize);
        final int nbrOfFragments = chunks.size();

        // A lone chunk is sent as SINGLE carrying the original payload array. An empty payload
        // yields no chunks, so the loop below never runs and an empty list is returned.
        if (nbrOfFragments == 1) {
            fragments.add(new ExtractedValue(ExtractedValue.FrameType.SINGLE, 0x00, payload));
        } else {
            for (int i = 0; i < nbrOfFragments; i++) {
                ExtractedValue fragment;
                if (i == 0) {
                    // FIRST carries the number of frames still to follow, and each MIDDLE counts
                    // down from there. For example, 4 chunks give FIRST 3, MIDDLE 2, MIDDLE 1 and
                    // LAST 0.
                    fragment = new ExtractedValue(ExtractedValue.FrameType.FIRST, (nbrOfFragments - 1) & 0x1F, chunks.get(i));
                } else if (i != nbrOfFragments - 1) {
                    int sequenceNumber = nbrOfFragments - 1 - i;
                    // Masking keeps the count within five bits, so past 32 fragments it wraps. For
                    // example, 33 fragments give FIRST 32 & 0x1F = 0.
                    fragment = new ExtractedValue(ExtractedValue.FrameType.MIDDLE, sequenceNumber & 0x1F, chunks.get(i));
                } else {
                    fragment = new ExtractedValue(ExtractedValue.FrameType.LAST, 0x00, chunks.get(i));
                }
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    public int getMaxLength() {
        return maxLength;
    }

}
