/*
 * An exception that carries a LicensingResultCode; InitException can wrap it as a cause and copy
 * its message.
 */
package com.ralnevio.facesdk.exception;

import com.ralnevio.facesdk.enums.LicensingResultCode;

/**
 * The core refused the licence: its result code and message.
 */
public class LicenseException extends Exception {
    private final LicensingResultCode errorCode;

    public LicenseException(LicensingResultCode errorCode) {
        this(errorCode, (String) null);
    }

    public LicenseException(LicensingResultCode errorCode, String message) {
        // For example, INVALID_DATE with no message gives the message INVALID_DATE.
        super(message != null ? message : String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public LicensingResultCode getErrorCode() {
        return errorCode;
    }
}
