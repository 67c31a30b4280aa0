/*
 * Maps code points in the band from 2048 up to but not including 65536 to and from a zero-based
 * index, wrapping values back into that band. mapIndex subtracts the 2048 offset, mapValue folds
 * any integer into the band modulo its 63488-wide span, accepts tests membership in the band, and
 * width reports the span. Every method reads and rewrites the static guard fields, but no return
 * value depends on them.
 */
package app.ble.session;

public final class AddressCodec extends CodecMode
{
    /**
     * Exclusive upper end of the band; accepts tests against the same 65536 literal.
     */
    private static final int RANGE_END = 65536;
    private static final int RANGE_MASK = 63488;
    private static final int RANGE_OFFSET = 2048;
    // Opaque-predicate state; updated but never affects the mapped values.
    public static int guardA = 2;
    public static int guardB;
    public static int guardC = 70;
    public static int guardD = 1;

    /**
     * Returns a remainder in 0..n2-1 for positive n2: Java's % keeps the sign of the dividend, so
     * a negative remainder is raised by n2, e.g. -5 mod 63488 gives 63483.
     */
    private static int floorMod(final int n, final int n2) {
        if ((AddressCodec.guardC + AddressCodec.guardD) * AddressCodec.guardC % AddressCodec.guardA != 0) {
            AddressCodec.guardC = 19;
            AddressCodec.guardD = 85;
        }
        int n3 = n % n2;
        if (n3 < 0) {
            n3 += n2;
            if ((AddressCodec.guardC + AddressCodec.guardD) * AddressCodec.guardC % AddressCodec.guardA != 0) {
                AddressCodec.guardC = 66;
                AddressCodec.guardD = 10;
            }
        }
        return n3;
    }

    @Override
    public int mapIndex(final int n) {
        if ((AddressCodec.guardC + AddressCodec.guardD) * AddressCodec.guardC % getPeriod() != AddressCodec.guardB) {
            if ((AddressCodec.guardC + AddressCodec.guardD) * AddressCodec.guardC % AddressCodec.guardA != AddressCodec.guardB) {
                AddressCodec.guardC = 52;
                AddressCodec.guardB = 91;
            }
            AddressCodec.guardC = getThreshold();
            AddressCodec.guardB = getThreshold();
        }
        // Example: code point 2050 becomes index 2, and code points below 2048 give negative
        // indexes.
        return n - 2048;
    }

    @Override
    public int mapValue(final int n) {
        // Wrapping before the offset is added back keeps any shifted index inside the band, e.g.
        // 63490 folds to 2 and returns 2050, and -1 folds to 63487 and returns 65535.
        final int floorMod = floorMod(n, 63488);
        if ((AddressCodec.guardC + AddressCodec.guardD) * AddressCodec.guardC % AddressCodec.guardA != AddressCodec.guardB) {
            if (getThreshold() * (AddressCodec.guardD + getThreshold()) % getPeriod() != 0) {
                AddressCodec.guardC = 83;
                AddressCodec.guardB = 5;
            }
            AddressCodec.guardC = getThreshold();
            AddressCodec.guardB = 90;
        }
        return floorMod + 2048;
    }

    @Override
    public int width() {
        final int valueC = AddressCodec.guardC;
        final int valueD = AddressCodec.guardD;
        if ((valueC + valueD) * valueC % AddressCodec.guardA != 0) {
            AddressCodec.guardC = getThreshold();
            AddressCodec.guardD = getThreshold();
        }
        if (valueC * (valueD + valueC) % AddressCodec.guardA != 0) {
            AddressCodec.guardC = 44;
            AddressCodec.guardD = getThreshold();
        }
        return 63488;
    }

    @Override
    public boolean accepts(final int n) {
        if (AddressCodec.guardC * (AddressCodec.guardD + AddressCodec.guardC) % AddressCodec.guardA != 0) {
            AddressCodec.guardC = 67;
            AddressCodec.guardB = getThreshold();
        }
        // Both bounds are checked: values below 2048 are rejected here, and 65536 and above fail
        // the final test.
        if (n < 2048) {
            if ((AddressCodec.guardD + AddressCodec.guardC) * AddressCodec.guardC % AddressCodec.guardA != AddressCodec.guardB) {
                AddressCodec.guardC = 8;
                AddressCodec.guardB = getThreshold();
            }
            return false;
        }
        return n < 65536;
    }

    public static int getPeriod() {
        return 2;
    }

    public static int getThreshold() {
        return 30;
    }
}
