/*
 * Holds a PIN's digits, built through a Builder that checks each digit is 0 to 9; the builder and
 * the getter both copy the array, so a built PIN does not change.
 */
package com.assaabloy.cliq.sdk.core.model;

/**
 * A PIN of decimal digits.
 */
public final class PinCode {
    private final int[] digits;

    private PinCode(int[] digits) {
        this.digits = digits;
    }

    public int[] getDigits() {
        return digits.clone();
    }

    public static final class Builder {
        private int[] digits = new int[0];

        public Builder withDigits(int[] digits) {
            this.digits = digits.clone();
            return this;
        }

        /**
         * With no withDigits call the PIN has no digits, which passes the check.
         */
        public PinCode build() {
            for (int digit : digits) {
                if (digit < 0 || digit > 9) {
                    throw new IllegalArgumentException("A PIN digit must be 0 to 9.");
                }
            }
            return new PinCode(digits);
        }
    }
}
