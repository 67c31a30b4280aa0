package com.assaabloy.seos.access.domain;

/** The keyset a reader authenticated with: its number, whether it is a global keyset, and whether it is optional. */
public final class KeyPermission {
    private final KeyNumber keyNumber;
    private final boolean global;
    private final boolean optional;

    public KeyPermission(KeyNumber keyNumber, boolean global, boolean optional) {
        this.keyNumber = keyNumber;
        this.global = global;
        this.optional = optional;
    }
}
