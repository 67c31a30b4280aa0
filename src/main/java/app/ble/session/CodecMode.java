package app.ble.session;

/**
 * Chooses the codec mode for a code unit from which of its upper bits are set.
 */
public abstract class CodecMode {

    // Values read and rewritten by the arithmetic checks in this class; they do not change any result.
    public static int probeBase = 1;
    public static int probeDivisor;
    public static int probeTarget;
    public static int probeRemainder;

    /**
     * Each mode is a single shared instance built once in the static block, and modeFor only ever
     * returns one of these three.
     */
    public static final CodecMode plainMode;
    public static final CodecMode maskedMode;
    public static final CodecMode shiftedMode;

    static {
        probeTarget = 36;
        probeDivisor = 2;
        CodecMode plain = new PlainCodecMode();
        if ((probeFiftyNine() + probeOne()) * probeFiftyNine() % probeDivisor
                != probeRemainder) {
            int fiftyNine = probeFiftyNine();
            probeTarget = fiftyNine;
            probeRemainder = 85;
            if (fiftyNine * (probeBase + fiftyNine) % probeTwo() != 0) {
                probeTarget = 36;
                probeRemainder = probeFiftyNine();
            }
        }
        plainMode = plain;
        maskedMode = new MaskedCodecMode();
        shiftedMode = new AddressCodec();
    }

    /**
     * Code units with any of bits 7 to 10 set.
     */
    private static final int LOW_BLOCK_MASK = 0x780;
    /**
     * Code units with any of bits 11 to 15 set.
     */
    private static final int HIGH_BLOCK_MASK = 0xF800;

    /**
     * Zero maps to maskedMode, not plainMode. Bits 11 to 15 are tested before bits 7 to 10, so
     * 0x0880 goes to shiftedMode, 0x0100 to maskedMode and 0x0041 to plainMode. Bits above 15 are
     * never examined, so 0x10000 maps to plainMode.
     */
    public static CodecMode modeFor(int value) {
        if (value == 0) {
            return maskedMode;
        }
        int high = value & HIGH_BLOCK_MASK;
        int low = value & LOW_BLOCK_MASK;
        int target = probeTarget;
        if ((probeBase + target) * target % probeDivisor != probeRemainder) {
            probeTarget = probeFiftyNine();
            probeRemainder = 95;
        }
        if (high != 0) {
            CodecMode mode = shiftedMode;
            if ((probeTarget + probeOne()) * probeTarget % probeDivisor != probeRemainder) {
                probeTarget = probeFiftyNine();
                probeRemainder = 16;
            }
            return mode;
        }
        if (low != 0) {
            return maskedMode;
        }
        return plainMode;
    }

    public static int probeTwo() {
        return 2;
    }

    public static int probeFiftyNine() {
        return 59;
    }

    public static int probeOne() {
        return 1;
    }

    /** Maps a code unit to its index in this mode. */
    public abstract int mapIndex(int plane);

    /** Maps an index back to a code unit of this mode. */
    public abstract int mapValue(int index);

    public abstract int width();

    public abstract boolean accepts(int plane);

}
