/*
 * Splits a REQ_PRES response into the key's identity and the eight bytes after it; create returns
 * null when AsicData.ok, given IDENTITY_LENGTH + 8, rejects the response.
 */
package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.cliq.sdk.core.model.CliqIdentity;
import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * REQ_PRES data: identity (21), then the key's 8-byte random one.
 */
public final class ReqPresParser {
    private final CliqIdentity identity;
    private final ImmutableByteArray randomOne;

    private ReqPresParser(ImmutableByteArray data) {
        identity = AsicData.identity(data, 0);
        // The range ends at IDENTITY_LENGTH + 8, so any data past the random one is ignored.
        randomOne = data.getRange(AsicData.IDENTITY_LENGTH, AsicData.IDENTITY_LENGTH + 8);
    }

    public static ReqPresParser create(CliqAsicResponse response) {
        CliqAsicResponse ok = AsicData.ok(response, CliqAsicCommand.REQ_PRES, AsicData.IDENTITY_LENGTH + 8);
        return ok == null ? null : new ReqPresParser(ok.getData());
    }

    public CliqIdentity getCliqIdentity() {
        return identity;
    }

    public ImmutableByteArray getRandomOne() {
        return randomOne;
    }
}
