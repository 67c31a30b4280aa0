package com.ralnevio.facesdk.callback;

import com.ralnevio.facesdk.model.LivenessNotification;

/**
 * Progress of a running liveness check.
 */
public interface LivenessNotificationCallback {
    void onLivenessNotification(LivenessNotification notification);
}
