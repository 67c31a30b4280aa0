/*
 * An exception that carries a LivenessBackendErrorCode; LivenessErrorException can hold one as its
 * cause and copy its message.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.LivenessBackendErrorCode;

/**
 * The liveness service's error: its code and message.
 */
public class LivenessBackendException extends Exception {
    private final LivenessBackendErrorCode errorCode;

    public LivenessBackendException(LivenessBackendErrorCode errorCode) {
        this(errorCode, (String) null);
    }

    public LivenessBackendException(LivenessBackendErrorCode errorCode, String message) {
        // Falls back to the code's name when the message is null, so getMessage never returns
        // null.
        super(message != null ? message : String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public LivenessBackendErrorCode getErrorCode() {
        return errorCode;
    }

}
