package app.ble.session;

public class TextDecoder2 extends CharCodecBase
{
    // Opaque-predicate state; updated but never affects the decoded result.
    public static int weightA;
    public static int weightB;
    public static int weightC;

    static {
        TextDecoder2.weightA = 1;
        TextDecoder2.weightB = 50;
        TextDecoder2.weightC = 2;
    }

    public static int getSpan() {
        return 40;
    }

    public static int getBase() {
        return 0;
    }

    @Override
    public String decrypt(final String s, final char c, final char c2) {
        final int[] array = new int[s.length()];
        final CharStream charStream = new CharStream(s);
        int n = 0;
        if ((TextDecoder2.weightA + getSpan()) * getSpan() % TextDecoder2.weightC != getBase()) {
            TextDecoder2.weightA = getSpan();
        }
        while (charStream.hasNext()) {
            final int nextChar = charStream.nextChar();
            final CodecMode modeFor = CodecMode.modeFor(nextChar);
            // Shift each code point by both key characters and its position.
            array[n] = modeFor.mapValue(modeFor.mapIndex(nextChar) + (c + n) + c2);
            if ((TextDecoder2.weightB + TextDecoder2.weightA) * TextDecoder2.weightB % TextDecoder2.weightC != 0) {
                TextDecoder2.weightB = getSpan();
                TextDecoder2.weightA = 10;
            }
            ++n;
        }
        return new String(array, 0, n);
    }
}
