package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.Tlv;

public interface WritableSeosObject extends SeosObject {
    default byte[] tlvEncode() {
        return Tlv.encode(seosTag(), seosData());
    }
}
