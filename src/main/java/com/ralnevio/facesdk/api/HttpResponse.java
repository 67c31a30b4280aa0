/*
 * Immutable result of one HTTP call: body text, an optional error and a status code. The
 * two-argument constructor always sets statusCode to zero.
 */
package com.ralnevio.facesdk.api;

public final class HttpResponse {
    public final String body;
    public final ErrorCodeException2 error;
    public final int statusCode;

    public HttpResponse(String str, ErrorCodeException2 errorCodeException2) {
        this.body = str;
        this.error = errorCodeException2;
        this.statusCode = 0;
    }

    public HttpResponse(String str, ErrorCodeException2 errorCodeException2, int i) {
        this.body = str;
        this.error = errorCodeException2;
        this.statusCode = i;
    }
}
