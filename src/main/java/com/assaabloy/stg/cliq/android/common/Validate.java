/*
 * Static precondition checks that throw at once: notNull raises NullPointerException and isTrue
 * raises IllegalArgumentException, each with a default message unless the caller gives one.
 */
package com.assaabloy.stg.cliq.android.common;

/**
 * Argument checks that throw on failure.
 */
public final class Validate {
    /**
     * No instances; every check is static.
     */
    private Validate() {}

    public static void notNull(Object object) {
        notNull(object, "The validated object is null.");
    }

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    public static void isTrue(boolean expression) {
        isTrue(expression, "The validated expression is false.");
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
