/*
 * Immutable whole-number percentage, checked against 0 to 100 when it is made. It orders, compares
 * and hashes by that number alone, so equals agrees with compareTo.
 */
package com.assaabloy.stg.android.util;

/**
 * A whole percentage, 0 to 100.
 */
public final class Percentage implements Comparable<Percentage> {
    public static final Percentage MAX = new Percentage(100);

    private final int value;

    public Percentage(int value) {
        // Both ends are allowed: 0 and 100 pass, while -1 and 101 throw.
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException("Percentage out of range: " + value);
        }
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int toInt() {
        return value;
    }

    @Override
    public int compareTo(Percentage other) {
        return Integer.compare(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Percentage && ((Percentage) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        // A value of 50 prints as "50%".
        return value + "%";
    }
}
