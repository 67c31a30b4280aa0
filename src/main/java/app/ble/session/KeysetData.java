/*
 * Carries the fields of one APDU command: class, instruction, both parameters, data, expected
 * length, tag and an extended-length flag. All are set once in the constructor and read back
 * through the ApduCommand2 getters.
 */
package app.ble.session;

public class KeysetData implements ApduCommand2 {

    private final byte cla;
    private final byte ins;
    private final byte p1;
    private final byte p2;
    private final byte[] data;
    private final int le;
    private final byte[] tag;
    private final boolean extended;

    public KeysetData(byte cla, byte ins, byte p1, byte p2, byte[] data, int le, byte[] tag, boolean extended) {
        super();
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.data = data;
        this.le = le;
        this.tag = tag;
        this.extended = extended;
    }

    @Override
    public byte getP1() {
        return p1;
    }

    @Override
    public byte[] getData() {
        // Returns the stored array itself, so the caller and this object share later changes to
        // it.
        return data;
    }

    @Override
    public byte getIns() {
        return ins;
    }

    @Override
    public byte getCla() {
        return cla;
    }

    @Override
    public int getLe() {
        return le;
    }

    @Override
    public boolean isExtended() {
        return extended;
    }

    @Override
    public byte getP2() {
        return p2;
    }

    @Override
    public byte[] getTag() {
        // Hands out a copy so callers cannot alter the stored tag; a null tag makes this throw
        // NullPointerException.
        return tag.clone();
    }

}
