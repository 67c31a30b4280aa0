package com.ralnevio.facesdk.enums;

/**
 * TODO
 */
public enum RecordingProcess {
    ASYNCHRONOUS_UPLOAD,
    NOT_UPLOAD,
    SYNCHRONOUS_UPLOAD
}
