package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.Tlv;

public interface WritableSeosObject extends SeosObject {
    default byte[] tlvEncode() {
        return Tlv.encode(seosTag(), seosData());
    }

    default AmrObjectPriority amrObjectPriority() {
        return AmrObjectPriority.DEFAULT_PRIORITY;
    }

    /** Whether the object is written back even when its data is empty. */
    default boolean writeEmpty() {
        return true;
    }
}
