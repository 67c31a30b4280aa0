package app.ble.session;

/**
 * Bit matching helpers for byte and int flag values.
 */
public final class FlagBits {

    private FlagBits() {
    }

    /**
     * Matches when the lower nibble of {@code a} is 0 (or 12 if {@code allow12})
     * and the upper nibbles of {@code a} and {@code b} are equal.
     */
    public static boolean matchByteNibble(byte a, byte b, boolean allow12) {
        int aLow = a & 0x0F;
        // With allow12 set, a = 0x3C passes this check and then matches any b whose upper nibble
        // is 3.
        if ((aLow != 0 && (!allow12 || aLow != 12))) {
            return false;
        }
        return (a & 0xF0) == (b & 0xF0);
    }

    /**
     * Matches when the lower nibble of {@code a} is 0 (or 12 if {@code allow12})
     * and bits 4-5 of {@code a} equal bits 4-6 of {@code b}.
     */
    public static boolean matchIntNibble(int a, int b, boolean allow12) {
        int aLow = a & 0x0F;
        if ((aLow != 0 && (!allow12 || aLow != 12))) {
            return false;
        }
        // The mask on b includes bit 6 and the mask on a does not, so a b with bit 6 set never
        // matches. For example, a = 0x20 matches b = 0x25 but not b = 0x65.
        return (a & 0x30) == (b & 0x70);
    }

}
