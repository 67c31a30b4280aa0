/*
 * Supplies key bytes for the AesCbcCipher base by returning whatever data the wrapped ChunkHolder
 * holds at call time; initKey does nothing.
 */
package app.ble.session;

public final class ChunkSource extends AesCbcCipher {
    public static int offset = 1;
    public final ChunkHolder holder;

    public ChunkSource(ChunkHolder holder) {
        this.holder = holder;
    }

    public static int modulus() {
        return 2;
    }

    public static int seed() {
        return 91;
    }

    @Override
    public void initKey() {
    }

    @Override
    public byte[] deriveKey() {
        int current = seed();
        // With offset 1, 91 * 92 = 8372 is even, so the check passes and offset stays 1.
        if (current * (offset + current) % modulus() != 0) {
            offset = 33;
        }
        return holder.getData();
    }
}
