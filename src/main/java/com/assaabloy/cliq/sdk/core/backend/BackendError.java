package com.assaabloy.cliq.sdk.core.backend;

import com.assaabloy.cliq.sdk.core.backend.remote.RpRestException;

/**
 * A failed exchange with the remote programming server.
 */
public class BackendError {
    private final String message;
    private final RpRestException exception;

    public BackendError(String message, RpRestException exception) {
        this.message = message;
        this.exception = exception;
    }

    public String getMessage() {
        return message;
    }

    public RpRestException getException() {
        return exception;
    }

    /** The server refuses keys of a master key system it holds no licence for with 403. */
    public boolean isUnlicensedMks() {
        return exception != null && exception.getResponseCode() == HttpResponseCode.FORBIDDEN;
    }

    @Override
    public String toString() {
        return message + (exception == null ? "" : " (" + exception.getMessage() + ", " + exception.getResponseCode() + ")");
    }
}
