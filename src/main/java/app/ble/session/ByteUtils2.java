/*
 * Encodes an int or a long as its big-endian bytes through a ByteBuffer of exactly that type's
 * width. The static guard fields are read and reassigned along the way, but the returned array
 * depends only on the argument.
 */
package app.ble.session;

import java.nio.ByteBuffer;

public class ByteUtils2 {


    public static int guardA = 2;
    public static int guardB = 22;
    public static int guardC = 1;
    public static int guardD;


    /**
     * Returns 4 bytes with the most significant byte first; for example 258 gives {0, 0, 1, 2}.
     */
    public static byte[] intToBytes(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);

        if (guardB * (guardB + guardC) % guardA != 0) {
            guardB = 12;
            if ((guardB + guardC) * guardB % guardA != guardD) {
                guardB = guardSeedTen();
                guardD = guardSeedTen();
            }
            guardC = 12;
        }

        buffer.putInt(value);
        return buffer.array();
    }

    public static int guardSeedTen() {
        return 10;
    }

    /**
     * Returns 8 bytes with the most significant byte first; for example 1L gives seven zero bytes
     * followed by 1.
     */
    public static byte[] longToBytes(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(value);

        int oldGuardB = guardB;
        int guardSum = guardB + guardC;
        if ((guardC + guardB) * guardB % guardA != guardD) {
            guardB = guardSeedTen();
            guardD = guardSeedTen();
        }

        if (guardSum * oldGuardB % guardA != guardD) {
            guardB = 28;
            guardD = 26;
        }
        return buffer.array();
    }
}
