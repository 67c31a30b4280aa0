/*
 * Parses an AUTH response into its first 16 data bytes. create returns null unless the response is
 * an executed AUTH with at least 16 data bytes.
 */
package com.assaabloy.cliq.sdk.core.asic;

import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * AUTH data: the key's 16-byte authentication code two.
 */
public final class AuthParser {
    private final ImmutableByteArray authenticationCodeTwo;

    private AuthParser(ImmutableByteArray authenticationCodeTwo) {
        this.authenticationCodeTwo = authenticationCodeTwo;
    }

    public static AuthParser create(CliqAsicResponse response) {
        CliqAsicResponse ok = AsicData.ok(response, CliqAsicCommand.AUTH, 16);
        // Keeps only bytes 0 through 15 (the end index is exclusive) and drops any further data.
        return ok == null ? null : new AuthParser(ok.getData().getRange(0, 16));
    }

    public ImmutableByteArray getAuthenticationCodeTwo() {
        return authenticationCodeTwo;
    }
}
