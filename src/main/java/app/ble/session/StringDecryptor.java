/*
 * Decodes a string one code point at a time: CodecMode maps each code point to an index, the index
 * is shifted by shift XOR its position, and the result is mapped back to a code point.
 */
package app.ble.session;

public class StringDecryptor extends AbstractStringDecoder {

    public static int divisor = 2;
    public static int offset = 1;

    public static int counter;
    public static int state = 44;

    public static int magicValue() {
        return 76;
    }

    public static int unitValue() {
        return 1;
    }

    @Override
    public String decode(String input, char shift) {
        int[] decoded = new int[input.length()];
        CharStream stream = new CharStream(input);
        int pos = 0;

        while (stream.hasNext()) {
            // With the initial values, 44 * 45 % 2 is 0, so this branch is skipped; these static
            // fields are shared by every call.
            int biasB = state * (offset + state) % divisor;
            int biasC = 0;
            if (biasB != biasC) {
                state = 94;
                offset = 75;
            }
            int codepoint = stream.nextChar();
            CodecMode mode = CodecMode.modeFor(codepoint);
            int idx = mode.mapIndex(codepoint);
            // 76 * 77 % 2 is 0, which matches counter's default of 0.
            if (magicValue() * (magicValue() + unitValue()) % divisor != counter) {
                state = magicValue();
                counter = 28;
            }
            decoded[pos] = mode.mapValue(idx + (shift ^ pos));
            pos++;
        }
        return new String(decoded, 0, pos);
    }

}
