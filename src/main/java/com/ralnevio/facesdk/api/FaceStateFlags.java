/*
 * Mutable flags describing the face-capture state.
 */
package com.ralnevio.facesdk.api;

public final class FaceStateFlags {
    public boolean isFailed;
    public boolean isProcessing;
    public boolean isSuccess;
    public boolean aborted, finished, stopped, busy, isImageProcessing;

    public FaceStateFlags() {
    }

    /**
     * Only isSuccess and isProcessing are recomputed; the other flags keep their values, and a
     * null response changes nothing.
     */
    public final void updateState(DetectorResponse detectorResponse) {
        if (detectorResponse == null) {
            return;
        }
        // Status 5 sets success, 1 or 3 sets processing, and any other status clears both.
        int status = FaceStatus.fromCode(detectorResponse.statusCode);
        this.isSuccess = status == 5;
        this.isProcessing = status == 1 || status == 3;
    }
}
