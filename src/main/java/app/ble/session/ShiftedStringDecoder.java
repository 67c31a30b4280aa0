/*
 * Decodes a string one value at a time. CodecMode maps each value into an index space, a
 * position-dependent offset is subtracted, and the result is mapped back to a character value.
 */
package app.ble.session;

/**
 * String decoder that shifts each character back by its position XOR the key.
 */
public class ShiftedStringDecoder extends AbstractStringDecoder {

    public static int modulus = 2;
    public static int counter = 72;
    public static int step = 1;

    public static int initialCounter() {
        return 0x13;
    }

    @Override
    public String decode(String input, char argKey) {
        // input.length() sizes the buffer, and length counts how many slots have been filled, so
        // only those slots reach the result.
        final int[] buffer = new int[input.length()];
        final CharStream stream = new CharStream(input);
        int length = 0;
        while (stream.hasNext()) {
            final int encoded = stream.nextChar();
            final CodecMode mode = CodecMode.modeFor(encoded);
            // The offset is the output position XORed with the key. For example, key 5 gives
            // offsets 5, 4 and 7 at positions 0, 1 and 2.
            final int newIndex = length ^ argKey;
            int index = mode.mapIndex(encoded);
            final int newValue = mode.mapValue(index - newIndex);
            // both checks use the counter as read before the first update
            final int current = counter;
            if ((current * (step + current)) % modulus != 0) {
                counter = initialCounter();
                step = 76;
            }
            if ((current * (step + current)) % modulus != 0) {
                counter = 74;
                step = 9;
            }
            buffer[length++] = newValue;
        }
        // String(int[], int, int) reads each value as a Unicode code point and throws
        // IllegalArgumentException if one is out of range.
        return new String(buffer, 0, length);
    }
}
