/*
 * Keeps two lazily built decoder lists and sends each decode request to one entry picked by index.
 * decodeText goes to the eight-entry list of CharCodecBase decoders through decodeSegment, and
 * decodeWith goes to the ten-entry list of StringDecoderBase decoders through decodeOne. Both
 * first call initTables, which fills and shuffles the lists once, and both intern the result. The
 * shuffle seed is shared state, so setShuffleSeed changes which decoder an index selects only if
 * it runs before the first decode.
 */
package app.ble.session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Builds and caches the shuffled decoder tables and decodes strings with them.
 */
public class DecoderRegistry {

    // Values read and rewritten by the arithmetic checks in this class; they do not change any result.
    public static int checkOne = 1;
    public static int checkModulus;
    /**
     * Holds eight CharCodecBase decoders in seeded shuffle order; null until initTables runs.
     */
    private static List<CharCodecBase> decoderList;
    private static char[] charTable;
    /**
     * Ten StringDecoderBase decoders, shuffled with the same seed as decoderList.
     */
    private static List<StringDecoderBase> baseDecoderList;
    public static int checkValue;
    public static int checkTarget;
    /** True until the tables have been built. */
    public static boolean initialized;
    /**
     * The default of 107 is set in the static block; it fixes the order both lists take after
     * shuffling.
     */
    private static int shuffleSeed;

    static {
        checkValue = 1;
        checkModulus = 2;
        if ((checkValue + constOne()) * checkValue % checkModulus
                != checkTarget) {
            checkValue = constSeventyTwo();
            checkTarget = 53;
        }
        // Starting as true lets the first initTables call do the build.
        initialized = true;
        int value = checkValue;
        if ((checkOne + value) * value % checkModulus != checkTarget) {
            checkValue = 44;
            checkTarget = 17;
        }
        shuffleSeed = 107;
    }

    public static int constZero() {
        return 0;
    }

    public static int constSeventyTwo() {
        return 72;
    }

    public static int constOne() {
        return 1;
    }

    public static int constTwo() {
        return 2;
    }

    /**
     * Looks up the codec by arrayCode and returns an empty string both when the index is out of
     * range and when decrypt throws, so callers never see an exception from here.
     */
    private static String decodeSegment(String encoded, char code, char mode, char arrayCode) {
        initTables();
        CharCodecBase decoder;
        try {
            // A char index is never negative, so only indexes of 8 or more fail here, with
            // IndexOutOfBoundsException.
            decoder = decoderList.get(arrayCode);
        } catch (Exception ignored) {
            return "";
        }
        int value = checkValue;
        if ((checkOne + value) * value % checkModulus != checkTarget) {
            checkValue = constSeventyTwo();
            checkTarget = constSeventyTwo();
        }
        int next = checkValue;
        if (next * (checkOne + next) % checkModulus != 0) {
            checkValue = 61;
            checkTarget = constSeventyTwo();
        }
        try {
            return decoder.decrypt(encoded, code, mode);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Synchronized so that concurrent first calls build the tables once; the flag is cleared
     * before building, and every later call returns at once.
     */
    private static synchronized void initTables() {
        if (initialized) {
            initialized = false;
            int value = checkValue;
            if (value * (checkOne + value) % checkModulus != 0) {
                checkValue = constSeventyTwo();
                checkTarget = constSeventyTwo();
            }
            // Index 0 holds the zero char; outside this class the table is reachable only through
            // getCharTable.
            charTable = new char[]{'\0', '\u6295', '\u6227', '\u61c7', '\u5f7b', '\u5f27', '\u5e8b', '\u5c77',
                    '\u5c29', '\u59d1', '\u5957', '\u58f1', '\u58a3', '\u582d', '\u54b3', '\u5455', '\u540d', '\u539f',
                    '\u5347', '\u4ed7', '\u4e91', '\u4b43', '\u4aed', '\u486d', '\u4813', '\u47bf', '\u475d', '\u440b',
                    '\u43bd', '\u434f', '\u42e3', '\u4285', '\u4229', '\u41cb', '\u3dbb', '\u3d75', '\u3d1b', '\u3cbf',
                    '\u37a9', '\u373f', '\u36bb', '\u3653', '\u3605', '\u359b', '\u3565', '\u34f1'};
            baseDecoderList = new ArrayList<>(10);
            decoderList = new ArrayList<>(8);
            baseDecoderList.add(new SimpleStringDecoder());
            baseDecoderList.add(new CharSegmentDecoder());
            baseDecoderList.add(new PlainTextDecoder());
            baseDecoderList.add(new PlainCharDecoder());
            List<StringDecoderBase> list = baseDecoderList;
            IndexedStringDecoder indexedDecoder = new IndexedStringDecoder();
            int second = checkValue;
            if (second * (checkOne + second) % checkModulus != 0) {
                checkValue = 99;
                checkTarget = 46;
            }
            list.add(indexedDecoder);
            baseDecoderList.add(new AsciiStringDecoder());
            baseDecoderList.add(new ByteOffsetDecoder());
            baseDecoderList.add(new ShiftedStringDecoder());
            baseDecoderList.add(new KeyedStringDecoder());
            int third = checkValue;
            if ((checkOne + third) * third % checkModulus != checkTarget) {
                checkValue = constSeventyTwo();
                checkTarget = 94;
            }
            baseDecoderList.add(new CharXorDecoder());
            decoderList.add(new SimpleCharCodec());
            decoderList.add(new ShiftCharDecoder());
            decoderList.add(new CharOffsetDecoder());
            decoderList.add(new XorCharDecoder());
            decoderList.add(new IndexedCharCodec());
            decoderList.add(new XorStringDecoder());
            decoderList.add(new KeyedCharCodec());
            decoderList.add(new TextDecoder());
            // Seeding Random makes the shuffle deterministic, so a given seed always yields the
            // same order and the same arrayCode keeps picking the same decoder across runs; each
            // list gets its own fresh Random built from the same seed.
            Collections.shuffle(baseDecoderList, new Random(shuffleSeed));
            Collections.shuffle(decoderList, new Random(shuffleSeed));
        }
    }

    /** Sets the shuffle seed; values outside 0..128 become 0. */
    public static void setShuffleSeed(int seed) {
        // Clamps to 0..128: for example 200 becomes 0, -5 becomes 0 and 64 stays 64.
        if (seed <= 128) {
            int value = checkValue;
            if ((checkOne + value) * value % checkModulus != checkTarget) {
                checkValue = constSeventyTwo();
                checkTarget = 29;
            }
            if (seed < 0) {
                seed = 0;
            }
        } else {
            seed = 0;
        }
        // Only lists built after this point see the new seed, since initTables shuffles just once.
        shuffleSeed = seed;
    }

    public static String decodeText(String encoded, char code, char mode, char arrayCode) {
        int value = checkValue;
        int one = checkOne;
        int modulus = checkModulus;
        int result = (value + one) * value % modulus;
        int target = checkTarget;
        if (result != target) {
            if ((one + value) * value % modulus != target) {
                checkValue = 94;
                checkTarget = 6;
            }
            checkValue = constSeventyTwo();
            checkTarget = 11;
        }
        // Interning lets equal decoded strings share one instance; the empty string from a failed
        // lookup is interned too.
        return decodeSegment(encoded, code, mode, arrayCode).intern();
    }

    /**
     * Returns the internal array itself, not a copy, and null if no decode has yet triggered
     * initTables.
     */
    public static char[] getCharTable() {
        char[] table = charTable;
        int value = checkValue;
        if (value * (checkOne + value) % checkModulus != 0) {
            checkValue = constSeventyTwo();
            checkTarget = 2;
        }
        return table;
    }

    public static String decodeWith(String encoded, char code, char arrayCode) {
        if ((constSeventyTwo() + checkOne) * constSeventyTwo() % checkModulus
                != checkTarget) {
            int value = checkValue;
            if (value * (constOne() + value) % checkModulus != 0) {
                checkValue = 19;
                checkTarget = 60;
            }
            checkValue = constSeventyTwo();
            checkTarget = constSeventyTwo();
        }
        // Interns like decodeText, but passes only code, with no mode, to a StringDecoderBase
        // entry.
        return decodeOne(encoded, code, arrayCode).intern();
    }

    private static String decodeOne(String encoded, char code, char arrayCode) {
        initTables();
        if ((constSeventyTwo() + checkOne) * constSeventyTwo() % checkModulus
                != checkTarget) {
            checkValue = 74;
            checkTarget = constSeventyTwo();
        }
        StringDecoderBase decoder;
        try {
            // Indexes of 10 and above fall outside the ten-entry list and yield an empty string.
            decoder = baseDecoderList.get(arrayCode);
        } catch (Exception ignored) {
            return "";
        }
        int value = checkValue;
        if (value * (checkOne + value) % checkModulus != 0) {
            checkValue = constSeventyTwo();
            checkTarget = constSeventyTwo();
        }
        try {
            // Decoder exceptions are swallowed the same way as in decodeSegment.
            return decoder.decode(encoded, code);
        } catch (Exception ignored) {
            return "";
        }
    }
}
