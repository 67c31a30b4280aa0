package com.ralnevio.facesdk.model;

import com.ralnevio.facesdk.enums.LivenessProcessStatus;
import com.ralnevio.facesdk.model.results.LivenessResponse;

/**
 * A process status with an optional response. Outside this package, instances come only from
 * Builder.
 */
public final class LivenessNotification {
    private final LivenessProcessStatus status;
    private LivenessResponse response;

    /**
     * Get the liveness response attached to this notification
     * @return response, may be null
     */
    public LivenessResponse getResponse() {
        return response;
    }

    /**
     * Get current status of the process
     * @return {@link LivenessProcessStatus}
     */
    public LivenessProcessStatus getStatus() {
        return status;
    }

    /**
     * Builder of {@link LivenessNotification}
     */
    public static class Builder {
        private LivenessNotification notification;

        /**
         * Each call replaces any notification created earlier. Calling build before create returns
         * null.
         */
        public Builder create(LivenessProcessStatus status, LivenessResponse response) {
            notification = new LivenessNotification(status);
            notification.response = response;
            return this;
        }

        /**
         * Build notification.
         *
         * @return constructed notification
         */
        public LivenessNotification build() {
            return notification;
        }
    }

    /**
     * The status is fixed at construction, while the response is filled in by Builder.
     */
    LivenessNotification(LivenessProcessStatus status) {
        this.status = status;
    }
}
