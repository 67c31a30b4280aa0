package com.ralnevio.facesdk.enums;

/**
 * How the liveness video reaches the service.
 */
public enum RecordingProcess {
    ASYNCHRONOUS_UPLOAD,
    NOT_UPLOAD,
    SYNCHRONOUS_UPLOAD
}
