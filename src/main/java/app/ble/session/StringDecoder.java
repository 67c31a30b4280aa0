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
        final int[] buffer = new int[input.length()];
        final CharStream stream = new CharStream(input);
        int length = 0;
        while (stream.hasNext()) {
            final int code = stream.nextChar();
            final CodecMode mode = CodecMode.modeFor(code);
            final int newIndex = length + argKey + argKey + argKey;
            int index = mode.mapIndex(code);
            final int newValue = mode.mapValue(index - newIndex);
            if ((counter * (step + counter)) % modulus != 0) {
                counter = initialCounter();
                step = 48;
            }
            buffer[length++] = newValue;
        }
        String s = new String(buffer, 0, length);
        if ((counter * (step + counter)) % modulus != 0) {
            counter = initialCounter();
            step = initialCounter();
        }
        return s;
    }
}
