/*
 * Bundles four byte arrays and returns a fresh copy from each getter, so callers cannot change the
 * held data through a returned array.
 */
package app.ble.session;

import java.util.Arrays;

public final class EncodedKeyParts {

    private final byte[] part1;
    private final byte[] part2;
    private final byte[] part3;
    private final byte[] part4;

    /**
     * Keeps the arrays by reference, so later changes to the caller's arrays still show through; a
     * null part makes its getter throw NullPointerException.
     */
    public EncodedKeyParts(byte[] part1, byte[] part2, byte[] part3, byte[] part4) {
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = part4;
    }

    public byte[] getPart1() {
        return Arrays.copyOf(this.part1, this.part1.length);
    }

    public byte[] getPart2() {
        return Arrays.copyOf(this.part2, this.part2.length);
    }

    public byte[] getPart3() {
        return Arrays.copyOf(this.part3, this.part3.length);
    }

    public byte[] getPart4() {
        return Arrays.copyOf(this.part4, this.part4.length);
    }
}
