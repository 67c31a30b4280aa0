package com.assaabloy.cliq.sdk.core.model;

/**
 * An MKS name padded with spaces to the 15 characters of an ASIC header.
 */
public class PaddedMksName extends MksName {
    public static final int LENGTH = 15;

    public PaddedMksName(String name) {
        super(name);
        if (name.trim().length() > LENGTH) {
            throw new IllegalArgumentException("MKS name longer than " + LENGTH + " characters.");
        }
    }

    public String toPaddedString() {
        StringBuilder result = new StringBuilder(toTrimmedString());
        while (result.length() < LENGTH) {
            result.append(' ');
        }
        return result.toString();
    }
}
