package com.ralnevio.facesdk.api;

/**
 * Reply body, optional error and HTTP status; the two-argument constructor leaves the status at 0.
 */
public final class HttpResponse {
    public final String body;
    public final ServiceException error;
    public final int statusCode;

    public HttpResponse(String str, ServiceException serviceError) {
        this.body = str;
        this.error = serviceError;
        this.statusCode = 0;
    }

    public HttpResponse(String str, ServiceException serviceError, int i) {
        this.body = str;
        this.error = serviceError;
        this.statusCode = i;
    }
}
