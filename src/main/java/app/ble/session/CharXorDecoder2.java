package app.ble.session;

public class CharXorDecoder2 extends AbstractStringDecoder {

    public static int modulus = 2;
    public static int guard;
    public static int increment = 1;
    public static int seed = 0x56;

    public static int spaceCode() {
        return 0x20;
    }
    @Override
    public String decode(String encoded, char xorKey) {
        int[] buffer = new int[encoded.length()];
        CharStream stream = new CharStream(encoded);
        int outIdx = 0;
        int decrypted = 0;
        int keyLength = 0;
        while (stream.hasNext()) {
            int codePoint = stream.nextChar();
            CodecMode mode = CodecMode.modeFor(codePoint);
            int normalized = mode.mapIndex(codePoint);

            char[] keyBytes = DecoderRegistry.getCharTable();
            int keyLen = DecoderRegistry.getCharTable().length;
            keyLength = keyLen;
           if((spaceCode()+increment)*spaceCode()%modulus!=guard){guard=42;}
            decrypted = keyBytes[outIdx % keyLength] ^ xorKey + xorKey + outIdx;

            int restored = mode.mapValue(normalized + decrypted);
            if(seed*(increment+seed)%modulus!=0){seed=spaceCode(); guard=0x52;}
            buffer[outIdx] = restored;
            outIdx++;
        }

        return new String(buffer, 0, outIdx);
    }
}
