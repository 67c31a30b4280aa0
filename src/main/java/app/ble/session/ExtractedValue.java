/*
 * Models one BLE frame and serialises it to wire bytes; FrameType maps the header's top three bits
 * to a frame kind.
 */
package app.ble.session;

/**
 * One BLE frame: a header byte (frame type in the top three bits, sequence number or command in
 * the low five bits) followed by its data.
 */
public class ExtractedValue {
    public enum FrameType {
        SINGLE(0x00), FIRST(0x20), MIDDLE(0x40), LAST(0x60), COMMAND(0x80);

        private final int bits;

        FrameType(int bits) {
            this.bits = bits;
        }

        /**
         * Masks the header with 0xE0 and returns the type with those bits; for example 0x45 gives
         * 0x40, MIDDLE. Headers whose top bits are 0xA0, 0xC0 or 0xE0 match no type and throw.
         */
        public static FrameType fromByte(byte header) {
            for (FrameType type : values()) {
                if (type.bits == (header & 0xE0)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unknown frame type " + (header & 0xE0));
        }
    }

    private final FrameType frameType;
    private final int sequence;
    private final byte[] data;

    public ExtractedValue(FrameType frameType, int sequence, byte[] data) {
        this.frameType = frameType;
        this.sequence = sequence;
        this.data = data;
    }

    public FrameType getFrameType() {
        return frameType;
    }

    public int getSequence() {
        return sequence;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[data.length + 1];
        // Only the low five bits of sequence are kept, so 33 is written as 1; for example LAST
        // with sequence 2 gives the header 0x62.
        bytes[0] = (byte) (frameType.bits | (sequence & 0x1F));
        System.arraycopy(data, 0, bytes, 1, data.length);
        return bytes;
    }
}
