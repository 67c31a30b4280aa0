package com.ralnevio.facesdk.callback;


/**
 * Progress of a running face capture.
 */
public interface FaceCaptureNotificationCallback {

}
