package com.ralnevio.facesdk.api;

import android.graphics.Bitmap;

import com.ralnevio.facesdk.model.results.LivenessResponse;
import com.ralnevio.facesdk.model.results.LivenessResponseBuilder;

/**
 * @hide
 */
public final class LivenessApiResult {

    public final LivenessResponse response;

    /**
     * Builds the response once, at construction. transaction and result must be non-null
     * because their fields are read directly. estimatedAge and images are passed through
     * as given.
     */
    public LivenessApiResult(LivenessTransaction transaction, LivenessResult result, Bitmap[] images, Integer estimatedAge) {

        LivenessResponseBuilder builder = new LivenessResponseBuilder();
        response = builder
                .createResult(transaction.tag, transaction.transactionId, result.status, estimatedAge, result.error, images)
                .build();
    }
}
