/*
 * Decodes a string one character at a time: each input character is mapped through its CodecMode,
 * shifted by a key built from the shared character table, the key and the position, then mapped
 * back. The public static counter fields are shared by every call.
 */
package app.ble.session;

public class TextDecoder extends CharCodecBase {

    public static int counter = 89;
    public static int state;
    public static int divisor = 2;
    public static int base = 1;

    public static int resetValue() {
        return 0x1E;
    }

    public static int stepSize() {
        return 2;
    }

    @Override
    public String decrypt(String encrypted, char key, char stepKey) {
        int length = encrypted.length();
        int[] decodedChars = new int[length];
        CharStream input = new CharStream(encrypted);

        int index = 0;
        while (input.hasNext()) {
            int encodedChar = input.nextChar();
            CodecMode mode = CodecMode.modeFor(encodedChar);
            int mapped = mode.mapIndex(encodedChar);

            // The table is cycled by position, so with a four-entry table index 5 uses entry 1.
            char keyChar = DecoderRegistry.getCharTable()[index % DecoderRegistry.getCharTable().length];
            int stepFactor = index * stepKey;
            int offset = key + key;
            // The mask grows with position: with key 3 and stepKey 2, index 4 XORs the table
            // character with 6 + 8 = 14.
            int maskedKey = keyChar ^ (offset + stepFactor);
            int decodedValue = mapped + maskedKey;

            decodedChars[index] = mode.mapValue(decodedValue);

            // Shared counter bookkeeping; it does not affect the decoded value.
            if ((base + counter) * counter % divisor != state) {
                counter = 1;
                state = resetValue();
            }

            if (counter * (base + counter) % stepSize() != 0) {
                counter = 0x1E;
                base = resetValue();
            }

            index++;
        }

        // Only the first index code points are used, which is the count actually decoded.
        return new String(decodedChars, 0, index);
    }
}
