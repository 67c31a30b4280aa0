/*
 * Gives each listed algorithm name a class whose decode or decrypt returns its input unchanged.
 * The subclasses add nothing and inherit the pass-through from SimpleStringDecoder or
 * SimpleCharCodec.
 */
package app.ble.session;

// The decoder algorithms DecoderRegistry lists and the tree lacks. They decode nothing: each hands
// its text back unchanged.

class SimpleStringDecoder extends StringDecoderBase {
    /**
     * The key char is ignored, so every key gives the same output.
     */
    @Override
    public String decode(String input, char key) {
        return input;
    }
}

class PlainTextDecoder extends SimpleStringDecoder {
}

class PlainCharDecoder extends SimpleStringDecoder {
}

class IndexedStringDecoder extends SimpleStringDecoder {
}

class AsciiStringDecoder extends SimpleStringDecoder {
}

class ByteOffsetDecoder extends SimpleStringDecoder {
}

class KeyedStringDecoder extends SimpleStringDecoder {
}

class CharXorDecoder extends SimpleStringDecoder {
}

class SimpleCharCodec extends CharCodecBase {
    /**
     * offset and step are ignored: decrypt("abc", x, y) returns "abc" for any x and y.
     */
    @Override
    public String decrypt(String input, char offset, char step) {
        return input;
    }
}

class CharOffsetDecoder extends SimpleCharCodec {
}

class XorCharDecoder extends SimpleCharCodec {
}

class IndexedCharCodec extends SimpleCharCodec {
}

class XorStringDecoder extends SimpleCharCodec {
}

class KeyedCharCodec extends SimpleCharCodec {
}
