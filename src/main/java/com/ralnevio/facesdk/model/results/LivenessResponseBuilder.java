/*
 * Fills a LivenessResponse through package access to its fields. Each method creates a new
 * response, so only the values from the most recent call survive, and build returns null if no
 * method was called first.
 */
package com.ralnevio.facesdk.model.results;

import android.graphics.Bitmap;

import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.exception.LivenessErrorException;

/**
 * Builder of {@link LivenessResponse}.
 */
public final class LivenessResponseBuilder {
    private LivenessResponse response;

    public final LivenessResponseBuilder setException(LivenessErrorException exception) {
        response = new LivenessResponse();
        response.exception = exception;
        return this;
    }

    /**
     * A failure carries the exception, tag, transaction id and images, but liveness and
     * estimatedAge are not set.
     */
    public final LivenessResponseBuilder createFailure(String tag, String transactionId, LivenessErrorException exception, Bitmap[] images) {
        response = new LivenessResponse();
        response.exception = exception;
        response.tag = tag;
        response.transactionId = transactionId;
        response.bitmaps = images;
        return this;
    }

    /**
     * Sets every field the other methods set, plus the liveness status and estimated age; an
     * exception can be passed together with a status.
     */
    public final LivenessResponseBuilder createResult(String tag, String transactionId, LivenessStatus status, Integer estimatedAge, LivenessErrorException exception, Bitmap[] images) {
        response = new LivenessResponse();
        response.tag = tag;
        response.estimatedAge = estimatedAge;
        response.transactionId = transactionId;
        response.bitmaps = images;
        response.liveness = status;
        response.exception = exception;
        return this;
    }

    /**
     * Builds the response
     */
    public final LivenessResponse build() {
        // Repeated calls return the same object.
        return response;
    }
}
