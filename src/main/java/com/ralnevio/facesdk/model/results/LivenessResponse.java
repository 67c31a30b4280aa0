package com.ralnevio.facesdk.model.results;

import android.graphics.Bitmap;

import com.ralnevio.facesdk.enums.LivenessStatus;
import com.ralnevio.facesdk.exception.LivenessErrorException;

/**
 * Result of a liveness check: the status, the captured face images, the transaction and any error.
 */
public final class LivenessResponse {
    LivenessErrorException exception;
    String tag;
    String transactionId;
    Bitmap[] bitmaps;
    Integer estimatedAge;
    LivenessStatus liveness = LivenessStatus.UNKNOWN;

    LivenessResponse() {
    }

    public LivenessErrorException getException() {
        return exception;
    }

    public String getTag() {
        return tag;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /** The best face image: the first one captured, or null. */
    public Bitmap getBitmap() {
        return bitmaps != null && bitmaps.length > 0 ? bitmaps[0] : null;
    }

    public Bitmap[] getBitmaps() {
        return bitmaps;
    }

    public Integer getEstimatedAge() {
        return estimatedAge;
    }

    public LivenessStatus getLiveness() {
        return liveness;
    }
}
