/*
 * Maps numeric HTTP status codes to a small set of constants, with UNKNOWN (-1) standing for any
 * other status and for transport failures.
 */
package com.assaabloy.cliq.sdk.core.backend;

/**
 * HTTP status codes the remote programming server answers with.
 */
public enum HttpResponseCode {
    OK(200),
    CREATED(201),
    NO_CONTENT(204),
    BAD_REQUEST(400),
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    NOT_FOUND(404),
    CONFLICT(409),
    INTERNAL_SERVER_ERROR(500),
    SERVICE_UNAVAILABLE(503),
    UNKNOWN(-1);

    private final int code;

    HttpResponseCode(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    /**
     * Linear scan; an unlisted status such as 302 or 429 maps to UNKNOWN, never to null.
     */
    public static HttpResponseCode fromInt(int code) {
        for (HttpResponseCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
