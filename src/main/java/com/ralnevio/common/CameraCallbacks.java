package com.ralnevio.common;

/**
 * What a camera fragment tells its host activity: the camera opened (or failed) and each preview frame.
 */
public interface CameraCallbacks {
    void onCameraOpened(boolean opened);

    void onFrame(byte[] frame);
}
