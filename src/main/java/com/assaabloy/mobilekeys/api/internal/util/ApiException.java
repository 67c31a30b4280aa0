/*
 * Unchecked exception whose constructors all delegate to the three-argument one, which builds the
 * message from the code name and, when present, the status.
 */
package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

/** An error inside the SDK, carrying the internal code and an optional status detail. */
public class ApiException extends RuntimeException {
    private final InternalErrorCode errorCode;
    private final String errorStatus;

    public ApiException(InternalErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public ApiException(InternalErrorCode errorCode, Throwable cause) {
        this(errorCode, cause, null);
    }

    public ApiException(InternalErrorCode errorCode, String errorStatus) {
        this(errorCode, null, errorStatus);
    }

    public ApiException(InternalErrorCode errorCode, Throwable cause, String errorStatus) {
        // For example, SDK_BUSY with status "retry" gives the message "SDK_BUSY: retry", and with
        // a null status just "SDK_BUSY". A null errorCode throws NullPointerException here.
        super(errorCode.name() + (errorStatus == null ? "" : ": " + errorStatus), cause);
        this.errorCode = errorCode;
        this.errorStatus = errorStatus;
    }

    public ApiException(Throwable cause) {
        // A cause given without a code is recorded as UNKNOWN_ERROR.
        this(InternalErrorCode.UNKNOWN_ERROR, cause, null);
    }

    public InternalErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorStatus() {
        return errorStatus;
    }
}
