package com.assaabloy.cliq.sdk.core.model;

/**
 * Identifies a master key system to the remote programming server.
 */
public class MksId {
    private final MksName mksName;

    public MksId(MksName mksName) {
        this.mksName = mksName;
    }

    public MksName getMksName() {
        return mksName;
    }

    @Override
    public String toString() {
        return mksName.toTrimmedString();
    }
}
