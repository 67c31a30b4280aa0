/*
 * Immutable record of one parsed segment: type, data offset and length, and a remaining count that
 * SegmentParser sets to the limit minus the header bytes consumed.
 */
package app.ble.session;

public class BufferSegment {
    public final int type;
    public final int offset;
    public final int length;
    public final int remaining;

    public BufferSegment(int type, int offset, int length, int remaining) {
        this.type = type;
        this.offset = offset;
        this.length = length;
        this.remaining = remaining;
    }
}
