/*
 * Keeps one ChunkHolder as the current session. invokeWithKeys replaces it with a holder carrying
 * the given keys and an empty byte array, createSession hands that holder out, and close swaps in
 * a holder with both fields null.
 */
package app.ble.session;

public class DataChannel implements SessionAccess {
    public static int checkValue;
    public static int divisor = 2;
    public static int seed = 76;
    public static int offset = 1;
    private ChunkHolder holder = new ChunkHolder(null, null);

    public static int modulus() {
        return 2;
    }

    public static int factor() {
        return 16;
    }

    @Override
    public ChunkHolder createSession() {
        ChunkHolder result = holder;
        // (16 + 1) * 16 = 272 is even, so the remainder is 0, which matches checkValue's default
        // of 0.
        if ((factor() + offset) * factor() % divisor != checkValue) {
            checkValue = 46;
        }
        return result;
    }

    @Override
    public boolean invokeWithKeys(byte[][] keys) {
        // Always reports success, and the previous holder is dropped.
        holder = new ChunkHolder(keys, new byte[0]);
        return true;
    }

    @Override
    public void close() {
        int current = seed;
        if (current * (offset + current) % modulus() != 0) {
            seed = factor();
            checkValue = factor();
        }
        // Callers that already got the old holder from createSession keep it. Only later calls see
        // the reset one.
        holder = new ChunkHolder(null, null);
    }
}
