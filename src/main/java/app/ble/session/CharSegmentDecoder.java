/*
 * Decodes a string one code unit at a time: each unit picks a CodecMode from its upper bits, is
 * mapped to that mode's index, shifted down by twice the key plus its position, and mapped back to
 * a code unit.
 */
package app.ble.session;

public class CharSegmentDecoder extends StringDecoderBase {

    // Values read and rewritten by the arithmetic checks below; they do not change the result.
    public static int seedA;
    public static int seedB = 2;
    public static int seedC = 42;
    public static int seedD = 1;

    public static int seedAlt() {
        return 78;
    }

    @Override
    public String decode(String blob, char key) {
        int[] chars = new int[blob.length()];
        CharStream stream = new CharStream(blob);
        int seedF = seedC;
        if ((seedD + seedF) * seedF % seedB != seedA) {
            seedC = 16;
            seedA = seedAlt();
        }
        int cnt = 0;
        while (stream.hasNext()) {
            int ch = stream.nextChar();
            CodecMode mode = CodecMode.modeFor(ch);
            int value = mode.mapIndex(ch);
            // The shift grows by one per position; with key 'A' (65) the first unit loses 130, the
            // second 131 and the third 132 before mapping back.
            int flight = value - (key + key + cnt);
            int ret = mode.mapValue(flight);
            if ((seedAlt() + seedD) * seedAlt() % seedB != seedA) {
                seedC = 73;
                seedA = seedAlt();
            }
            chars[cnt++] = ret;
        }
        return new String(chars, 0, cnt);
    }
}
