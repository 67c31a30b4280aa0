package app.ble.session;

/** Key blocks read back from a store, with the wrapped key they were sealed under (if any). */
public final class ChunkHolder {
    private final byte[][] chunks;
    private final byte[] data;

    public ChunkHolder(byte[][] chunks, byte[] data) {
        this.chunks = chunks;
        this.data = data;
    }

    /** The stored blocks; none when nothing is stored. */
    public byte[][] chunks() {
        return chunks == null ? new byte[0][] : chunks;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isEncrypted() {
        return data != null && data.length > 0;
    }
}
