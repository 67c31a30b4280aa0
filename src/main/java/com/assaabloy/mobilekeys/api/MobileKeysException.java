/*
 * Checked exception carrying a public error code and an optional status object; each constructor
 * funnels into the four-argument one.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

public class MobileKeysException extends Exception {
    private final MobileKeysApiErrorCode errorCode;
    private final Object errorStatus;

    public MobileKeysException(MobileKeysApiErrorCode errorCode) {
        // The message is the enum constant's name; cause and status are null.
        this(errorCode.name(), errorCode, null, null);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode, Throwable cause) {
        this(errorCode.name(), errorCode, cause, null);
    }

    public MobileKeysException(InternalErrorCode errorCode, Throwable cause, Object errorStatus) {
        // An internal code is mapped to its public code through apiErrorCode, while the message
        // keeps the internal code's name.
        this(errorCode.name(), errorCode.apiErrorCode(), cause, errorStatus);
    }

    public MobileKeysException(String message, MobileKeysApiErrorCode errorCode, Throwable cause, Object errorStatus) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorStatus = errorStatus;
    }

    public MobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }

    public Object getErrorStatus() {
        return errorStatus;
    }
}
