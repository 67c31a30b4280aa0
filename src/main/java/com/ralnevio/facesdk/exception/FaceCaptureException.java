/*
 * An exception that carries a FaceCaptureErrorCode; the one-argument constructor passes a null
 * message on.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.FaceCaptureErrorCode;

/**
 * Face capture failed: the code says why.
 */
public class FaceCaptureException extends Exception {
    private final FaceCaptureErrorCode errorCode;

    public FaceCaptureException(FaceCaptureErrorCode errorCode) {
        this(errorCode, (String) null);
    }

    public FaceCaptureException(FaceCaptureErrorCode errorCode, String message) {
        // A null message is replaced by the code's name, so getMessage never returns null; a null
        // code gives the text null.
        super(message != null ? message : String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public FaceCaptureErrorCode getErrorCode() {
        return errorCode;
    }
}
