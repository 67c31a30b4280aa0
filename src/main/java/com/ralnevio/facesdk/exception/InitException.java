/*
 * An exception that carries an InitErrorCode and can wrap a LicenseException as its cause.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.InitErrorCode;

/**
 * Face SDK initialization failed: the code, and the licence error behind it if any.
 */
public class InitException extends Exception {
    private final InitErrorCode errorCode;

    public InitException(InitErrorCode errorCode) {
        this(errorCode, (String) null);
    }

    public InitException(InitErrorCode errorCode, String message) {
        super(message != null ? message : String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public InitErrorCode getErrorCode() {
        return errorCode;
    }

    public InitException(InitErrorCode errorCode, LicenseException cause) {
        // Takes the licence error's message, which LicenseException never leaves null, and keeps
        // that error as the cause; a null cause throws NullPointerException here.
        this(errorCode, cause.getMessage());
        initCause(cause);
    }
}
