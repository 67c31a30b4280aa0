/*
 * Immutable result of an HTTP call: the body text, an optional ServiceException, and a status code
 * that the two-argument constructor leaves at 0.
 */
package com.ralnevio.facesdk.api;

public final class HttpResponse {
    public final String body;
    public final ServiceException error;
    public final int statusCode;

    public HttpResponse(String body, ServiceException error) {
        this.body = body;
        this.error = error;
        this.statusCode = 0;
    }

    public HttpResponse(String body, ServiceException error, int statusCode) {
        this.body = body;
        this.error = error;
        this.statusCode = statusCode;
    }
}
