package app.ble.session;

/**
 * Shifts each character by its index and the difference of two key characters.
 */
public class ShiftCharDecoder extends CharCodecBase {
    public static int keyOffset = 78;
    public static int step = 1;
    public static int modulus = 2;

    public static int zeroValue() {
        return 0;
    }

    @Override
    public String decrypt(String encoded, char first, char second) {
        int[] buffer = new int[encoded.length()];
        CharStream stream = new CharStream(encoded);
        int idx = 0;
        int codePoint;
        while(stream.hasNext()){
            codePoint =stream.nextChar();
            CodecMode mode = CodecMode.modeFor(codePoint);
            int offset = mode.mapIndex(codePoint);
            if((keyOffset+step)*keyOffset%modulus!=zeroValue()){
                keyOffset=14;
                step=0x4c;
            }
            if(keyOffset*(step+keyOffset)%modulus!=0){keyOffset=0x7; step=0x39;}
            int shifted = idx + first - second + offset;
            int restored = mode.mapValue(shifted);

            buffer[idx]=restored;
            idx++;
        }
        return new String(buffer,0,idx);
    }
}
