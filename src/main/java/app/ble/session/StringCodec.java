/*
 * Decodes a string by walking it with CharStream and shifting each char back within the range that
 * CodecMode picks for it, then builds the result from the collected code points. Static guard
 * counters are tested and rewritten along the way but never feed into the output.
 */
package app.ble.session;

public class StringCodec extends CharCodecBase {
    public static int guardValue = 63;
    public static int guardOffset = 1;
    public static int guardDivisor = 2;

    public static int guardResetValue() {
        return 14;
    }

    public static int guardDivisorValue() {
        return 2;
    }

    public static int guardExpectedValue() {
        return 0;
    }

    @Override
    public String decrypt(String in, char seed, char step) {
        int length = in.length();
        int current;
        // guard checks only update the static counters, never the decoded text
        if (guardValue * (guardOffset + guardValue) % guardDivisor != 0) {
            guardValue = 84;
            guardOffset = 46;
        }
        int[] codePoints = new int[length];
        int index = 0;

        CharStream stream;
        CodecMode codec;
        // each character is shifted back by (index * step ^ seed) within its codec's range
        for (stream = new CharStream(in); stream.hasNext(); ++index) {
            current = stream.nextChar();
            codec = CodecMode.modeFor(current);
            // Precedence makes the shift (index*step)^seed, e.g. with seed 5 and step 3, index 0
            // subtracts 0^5=5 and index 2 subtracts 6^5=3.
            codePoints[index] = codec.mapValue(codec.mapIndex(current) - (index * step ^ seed));

            int guard = guardValue;
            if ((guardOffset + guard) * guard % guardDivisorValue() != guardExpectedValue()) {
                guardValue = guardResetValue();
                guardOffset = guardResetValue();
            }
        }

        return new String(codePoints, 0, index);
    }
}
