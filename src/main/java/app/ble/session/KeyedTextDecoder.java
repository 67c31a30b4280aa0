/*
 * Decodes a string with a single key character. Each code point is turned into an index by its
 * CodecMode, shifted by three times the key plus its position, and turned back into a code point
 * by the same mode.
 */
package app.ble.session;

public class KeyedTextDecoder extends StringDecoderBase
{
    // Opaque-predicate state; updated but never affects the decoded result.
    public static int seedA;
    public static int seedB;
    public static int flag;

    static {
        KeyedTextDecoder.seedA = 1;
        KeyedTextDecoder.seedB = 2;
        KeyedTextDecoder.flag = 0;
    }

    public static int getStep() {
        return 2;
    }

    public static int getWindow() {
        return 4;
    }

    @Override
    public String decode(final String s, final char c) {
        // Code points never outnumber chars, so this array holds every result; the String is built
        // from the first n entries only.
        final int[] array = new int[s.length()];
        if ((KeyedTextDecoder.seedA + getWindow()) * getWindow() % KeyedTextDecoder.seedB != KeyedTextDecoder.flag) {
            KeyedTextDecoder.flag = 47;
        }
        final CharStream charStream = new CharStream(s);
        int n = 0;
        while (charStream.hasNext()) {
            final int nextChar = charStream.nextChar();
            final CodecMode modeFor = CodecMode.modeFor(nextChar);
            // Shift each code point by three times the key plus its position.
            array[n] = modeFor.mapValue(modeFor.mapIndex(nextChar) + (c + c + c + n));
            ++n;
            if ((KeyedTextDecoder.seedA + getWindow()) * getWindow() % getStep() != KeyedTextDecoder.flag) {
                KeyedTextDecoder.flag = 35;
            }
        }
        return new String(array, 0, n);
    }
}
