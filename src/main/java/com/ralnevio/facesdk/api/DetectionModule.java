/*
 * Base for detection modules that holds the shared FaceStateFlags and pause bookkeeping; pause
 * logs the time since lastTimestamp, restarts that clock and marks the module paused.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.FaceSDK;

public abstract class DetectionModule {
    public final FaceStateFlags detectionContext;

    public DetectionModule(FaceStateFlags faceStateFlags) {
        detectionContext = faceStateFlags;
    }

    /**
     * Starts at construction time and is reset by each pause.
     */
    public long lastTimestamp = System.currentTimeMillis();
    public boolean paused = false;

    public boolean active = false;

    public final void pause() {
        FaceSDK.Instance().LOG.d("Pause face detection module");
        FaceSDK.Instance().LOG.d("Core sleep time " + (System.currentTimeMillis() - lastTimestamp) + " ms");
        lastTimestamp = System.currentTimeMillis();
        paused = true;
    }
}
