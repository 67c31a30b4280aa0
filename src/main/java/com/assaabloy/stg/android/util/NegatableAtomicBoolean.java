package com.assaabloy.stg.android.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An AtomicBoolean that can also be flipped atomically.
 */
public class NegatableAtomicBoolean extends AtomicBoolean {
    public NegatableAtomicBoolean(boolean initialValue) {
        super(initialValue);
    }

    /** Negates the value and returns the value it had before. */
    public boolean getAndNegate() {
        boolean value;
        do {
            value = get();
        } while (!compareAndSet(value, !value));
        return value;
    }
}
