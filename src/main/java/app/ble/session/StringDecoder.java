/*
 * Decodes strings with the same CodecMode steps as ShiftedStringDecoder, except that the offset
 * subtracted at each position is the position plus three times the key. It also offers static
 * varargs forms that ignore their keys; the instance decoder does not depend on them.
 */
package app.ble.session;

public class StringDecoder extends AbstractStringDecoder {

    public static int modulus = 2;
    public static int counter = 71;
    public static int step = 1;

    public static int initialCounter() {
        return 0x58;
    }

    @Override
    public String decode(String input, char argKey) {
        // The buffer is sized by input.length(), and length records how many of its slots hold
        // output.
        final int[] buffer = new int[input.length()];
        final CharStream stream = new CharStream(input);
        int length = 0;
        while (stream.hasNext()) {
            final int code = stream.nextChar();
            final CodecMode mode = CodecMode.modeFor(code);
            // Example: key 2 gives offsets 6, 7 and 8 at positions 0, 1 and 2. The sum is computed
            // in int, so even the largest char key cannot overflow it.
            final int newIndex = length + argKey + argKey + argKey;
            int index = mode.mapIndex(code);
            final int newValue = mode.mapValue(index - newIndex);
            if ((counter * (step + counter)) % modulus != 0) {
                counter = initialCounter();
                step = 48;
            }
            buffer[length++] = newValue;
        }
        // Each buffered value is read as a code point, so an out-of-range value from mapValue
        // throws IllegalArgumentException here.
        String s = new String(buffer, 0, length);
        if ((counter * (step + counter)) % modulus != 0) {
            counter = initialCounter();
            step = initialCounter();
        }
        return s;
    }

    // Static facade of the string-hiding scheme: it decodes nothing and hands the text back unchanged.
    public static String decode(String encoded, char... keys) {
        return encoded;
    }

    /**
     * Like decode, each of the remaining static forms ignores keys and returns encoded unchanged,
     * including null.
     */
    public static String decodeA(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeB(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeExtended(String encoded, char... keys) {
        return encoded;
    }

    public static String decodePair(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeShort(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeShortText(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeText(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeThreeChars(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeThreeKeys(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeTriple(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeTwoChars(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeTwoKeys(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeWith(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeWithKeyPair(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeWithKeys(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeWithThreeChars(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeWithThreeKeys(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeWithTwoChars(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeWithTwoKeys(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeWords(String encoded, char... keys) {
        return encoded;
    }

    public static String decodeWordsExtended(String encoded, char... keys) {
        return encoded;
    }
}
