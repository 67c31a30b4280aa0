/*
 * An exception that carries a LivenessErrorCode. The last constructor wraps a
 * LivenessBackendException, and getUnderlyingException hands it back.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.LivenessErrorCode;

/**
 * Liveness failed: the code, and the service's error behind it if any.
 */
public class LivenessErrorException extends Exception {
    private final LivenessErrorCode errorCode;

    public LivenessErrorException(LivenessErrorCode errorCode) {
        this(errorCode, (String) null);
    }

    public LivenessErrorException(LivenessErrorCode errorCode, String message) {
        super(message != null ? message : String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public LivenessErrorCode getErrorCode() {
        return errorCode;
    }

    public LivenessErrorException(LivenessErrorCode errorCode, LivenessBackendException cause) {
        // Copies the backend error's message and keeps that error as the cause; a null cause
        // throws NullPointerException.
        this(errorCode, cause.getMessage());
        initCause(cause);
    }

    public LivenessBackendException getUnderlyingException() {
        // Returns null when there is no cause or the cause is of another type, as after the
        // code-only constructor.
        return getCause() instanceof LivenessBackendException ? (LivenessBackendException) getCause() : null;
    }
}
