package com.assaabloy.seos.access.util;

/** A cryptogram made with another counter than the expected one; it reports the card's counter. */
public class InvalidCounterException extends SeosException {
    private final short counter;

    public InvalidCounterException(short counter) {
        super("Invalid counter: " + counter);
        this.counter = counter;
    }

    public short counter() {
        return counter;
    }
}
