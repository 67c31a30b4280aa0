/*
 * Holds the five fields that identify a CLIQ key as an immutable value with field-by-field
 * equality, so identities can serve as map keys and as the source of cache keys.
 */
package com.assaabloy.cliq.sdk.core.model;

import java.util.Objects;

/**
 * Who a CLIQ key is: AA code, MKS name, function code, group and user id.
 */
public final class CliqIdentity {
    private final int aaCode;
    private final PaddedMksName mksName;
    private final CliqFunctionCode functionCode;
    private final int gr;
    private final int uid;

    public CliqIdentity(int aaCode, PaddedMksName mksName, CliqFunctionCode functionCode, int gr, int uid) {
        this.aaCode = aaCode;
        this.mksName = mksName;
        this.functionCode = functionCode;
        this.gr = gr;
        this.uid = uid;
    }

    public int getAaCode() {
        return aaCode;
    }

    public PaddedMksName getMksName() {
        return mksName;
    }

    public CliqFunctionCode getFunctionCode() {
        return functionCode;
    }

    public int getGr() {
        return gr;
    }

    public int getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CliqIdentity)) {
            return false;
        }
        CliqIdentity other = (CliqIdentity) o;
        // mksName is compared with MksName.equals, which compares trimmed names, so names that
        // differ only in padding count as equal.
        return aaCode == other.aaCode && mksName.equals(other.mksName)
                && functionCode == other.functionCode && gr == other.gr && uid == other.uid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(aaCode, mksName, functionCode, gr, uid);
    }

    @Override
    public String toString() {
        // Example: name "ABC", F_USER_KEY, group 2 and uid 7 print as "ABC/F_USER_KEY/2/7"; the AA
        // code is not part of this text.
        return mksName.toTrimmedString() + "/" + functionCode + "/" + gr + "/" + uid;
    }
}
