package com.ralnevio.facesdk.callback;


/**
 * Tells that the capture screen switched to another camera.
 */
public interface ICameraSwitchCallback {
    void onCameraSwitched(int cameraId);
}
