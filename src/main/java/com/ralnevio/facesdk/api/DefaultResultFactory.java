/*
 * Implements LivenessService on top of a CoreCommandProcessor built with 0. Each overridden
 * method, parseError, startLivenessSession and performLiveness, returns null.
 */
package com.ralnevio.facesdk.api;

import android.content.Context;

import org.json.JSONObject;

public final class DefaultResultFactory extends CoreCommandProcessor implements LivenessService {

    public DefaultResultFactory() {
        super(0);
    }

    @Override
    public Exception parseError(JSONObject rootNode) {
        return null;
    }

    @Override
    public LivenessSession startLivenessSession(Context context, LivenessRequest request) {
        return null;
    }

    @Override
    public LivenessResult performLiveness(LivenessTransaction transaction) {
        return null;
    }
}
