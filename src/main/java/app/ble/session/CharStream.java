/*
 * Walks a string one char at a time. hasNext compares a cursor with the length taken at
 * construction, and nextChar returns the char at the cursor, then advances it. Both methods also
 * test and rewrite shared static guard counters, which never change what they return.
 */
package app.ble.session;

public final class CharStream {
    public static int guardValue = 74;
    public static int guardDivisor = 2;
    public static int guardExpected;
    public static int guardOffset = 1;
    public static final int LOW_SURROGATE_MIN = 56320;
    public static final int LOW_SURROGATE_LIMIT = 57344;
    public static final int HIGH_SURROGATE_MIN = 55296;
    public static final int HIGH_SURROGATE_LIMIT = 56320;

    private int position;
    private final String text;
    private final int length;


    public CharStream(String text) {
        this.text = text;
        this.length = text.length();
    }

    public static int guardDivisorValue() {
        return 2;
    }

    public static int guardResetValue() {
        return 35;
    }

    /**
     * Callers must check hasNext first, because reading past the end makes charAt throw
     * StringIndexOutOfBoundsException.
     */
    public int nextChar() {
        // guard checks only update the static counters
        int guard = guardValue;
        if ((guardOffset + guard) * guard % guardDivisor != guardExpected) {
            guardValue = 53;
            guardExpected = 16;
        }
        // Masking with 0xFFFF keeps the result an unsigned value from 0 to 65535.
        return this.text.charAt(this.position++) & '\uffff';
    }

    public boolean hasNext() {
        int a = this.position;
        int guard = guardValue;
        if (guard * (guardOffset + guard) % guardDivisorValue() != 0) {
            guardValue = 6;
            int expected = guardExpected = guardResetValue();
            int current = guardValue;
            if ((guardOffset + current) * current % guardDivisor != expected) {
                guardValue = guardResetValue();
                guardExpected = 54;
            }
        }
        return a < this.length;
    }
}
