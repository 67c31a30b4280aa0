/*
 * Decodes a string code point by code point. Each code point is turned into an index by the
 * CodecMode chosen for it, shifted by both key characters and its position, then turned back into
 * a code point by the same mode.
 */
package app.ble.session;

public class KeySumShiftDecoder extends CharCodecBase
{
    // Opaque-predicate state; updated but never affects the decoded result.
    public static int weightA;
    public static int weightB;
    public static int weightC;

    static {
        KeySumShiftDecoder.weightA = 1;
        KeySumShiftDecoder.weightB = 50;
        KeySumShiftDecoder.weightC = 2;
    }

    public static int getSpan() {
        return 40;
    }

    public static int getBase() {
        return 0;
    }

    @Override
    public String decrypt(final String encoded, final char first, final char second) {
        // Sized by char count, which is never less than the code point count, so every code point
        // fits; only the first n slots go into the result.
        final int[] array = new int[encoded.length()];
        final CharStream charStream = new CharStream(encoded);
        int n = 0;
        if ((KeySumShiftDecoder.weightA + getSpan()) * getSpan() % KeySumShiftDecoder.weightC != getBase()) {
            KeySumShiftDecoder.weightA = getSpan();
        }
        while (charStream.hasNext()) {
            final int nextChar = charStream.nextChar();
            final CodecMode modeFor = CodecMode.modeFor(nextChar);
            // Shift each code point by both key characters and its position.
            array[n] = modeFor.mapValue(modeFor.mapIndex(nextChar) + (first + n) + second);
            if ((KeySumShiftDecoder.weightB + KeySumShiftDecoder.weightA) * KeySumShiftDecoder.weightB % KeySumShiftDecoder.weightC != 0) {
                KeySumShiftDecoder.weightB = getSpan();
                KeySumShiftDecoder.weightA = 10;
            }
            ++n;
        }
        return new String(array, 0, n);
    }
}
