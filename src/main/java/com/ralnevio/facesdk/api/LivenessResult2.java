package com.ralnevio.facesdk.api;

import android.graphics.Bitmap;

import com.ralnevio.facesdk.model.results.LivenessResponse;
import com.ralnevio.facesdk.model.results.LivenessResponseBuilder;

/**
 * @hide
 */
public final class LivenessResult2 {

    public final LivenessResponse response;

    /**
     * Builds the response once, at construction. clientCredentials and result must be non-null
     * because their fields are read directly. sessionSettings and imageResult are passed through
     * as given.
     */
    public LivenessResult2(LivenessTransaction clientCredentials, LivenessResult result, Bitmap[] imageResult, Integer sessionSettings) {

        LivenessResponseBuilder builder = new LivenessResponseBuilder();
        response = builder
                .createResult(clientCredentials.tag, clientCredentials.transactionId, result.status, sessionSettings, result.error, imageResult)
                .build();
    }
}
