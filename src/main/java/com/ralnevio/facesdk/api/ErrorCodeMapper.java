package com.ralnevio.facesdk.api;

/**
 * Error codes between the face service and the SDK: the service reports the SDK's own numbers.
 */
public final class ErrorCodeMapper {
    private ErrorCodeMapper() {
    }

    public static int fromBackendCode(int backendCode) {
        return backendCode;
    }

    public static int toBackendCode(int code) {
        return code;
    }
}
