package app.ble.session;

/** A byte pattern ChunkReader looks for. */
public final class ByteArrayKey {
    public final byte[] bytes;

    public ByteArrayKey(byte[] bytes) {
        this.bytes = bytes;
    }
}
