/*
 * Declares two liveness operations: starting a session for a request, and running a check from a
 * transaction.
 */
package com.ralnevio.facesdk.api;

import android.content.Context;

/**
 * @hide
 */
public interface LivenessService {

    LivenessSession startLivenessSession(Context context, LivenessRequest request);

    LivenessResult performLiveness(LivenessTransaction clientCredentials);
}
