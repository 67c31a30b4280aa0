/*
 * Static helpers that read, set or clear one bit of a byte or int, turn a boolean into a bit, and
 * narrow an int to its low eight bits.
 */
package app.ble.session;

public final class BitUtils {
    private BitUtils() {
    }

    public static boolean getBit(byte b, int p) {
        return ((b >> p) & 1) != 0;
    }

    /**
     * Any nonzero bitValue sets the bit, e.g. setBit(0b0101, 1, 1) ORs in mask 0b0010 to give
     * 0b0111, while bitValue 0 ANDs with the inverted mask.
     */
    public static int setBit(int b, int p, int bitValue) {
        int mask = 1 << p;
        if (bitValue == 0) {
            return b & ~mask;
        } else {
            return b | mask;
        }
    }

    public static byte toByte(int b){
        return (byte) (b & 0xFF);
    }

    public static int setBitFlag(int s, int p, boolean flag){
        return setBit(s, p, toBit(flag));
    }

    private static int toBit(boolean flag) {
        return flag ? 1 : 0;
    }

    public static byte setByteBit(byte s, int p, boolean bitValue) {
        return (byte) setBit(s, p, toBit(bitValue));
    }
}
