/*
 * Wraps a master key system name whose identity ignores surrounding whitespace: equals, hashCode
 * and toString all work on the trimmed text.
 */
package com.assaabloy.cliq.sdk.core.model;

/**
 * The name of a master key system.
 */
public class MksName {
    private final String name;

    public MksName(String name) {
        this.name = name;
    }

    public String toTrimmedString() {
        return name.trim();
    }

    @Override
    public boolean equals(Object o) {
        // Example: " ABC " and "ABC" are equal and hash alike.
        return o instanceof MksName && ((MksName) o).toTrimmedString().equals(toTrimmedString());
    }

    @Override
    public int hashCode() {
        return toTrimmedString().hashCode();
    }

    @Override
    public String toString() {
        return toTrimmedString();
    }
}
