package com.ralnevio.facesdk.listener;

/**
 * Tells whether the liveness video of a transaction reached the service.
 */
public interface IVideoEncoderCompletion {
    void onVideoRecorded(String transactionId, boolean success);
}
