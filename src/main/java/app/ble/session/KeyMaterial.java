/*
 * Holds two byte arrays and clones them on construction and on every getter call, so no caller
 * shares the stored arrays.
 */
package app.ble.session;

public class KeyMaterial {

    private final byte[] reader;
    private final byte[] oid;

    public KeyMaterial(final byte[] reader, final byte[] oid) {
        this.reader = reader.clone();
        this.oid = oid.clone();
    }

    public byte[] getFirst() {
        return reader.clone();
    }

    public byte[] getSecond() {
        return oid.clone();
    }
}
