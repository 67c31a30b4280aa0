/*
 * A client's settings: a fixed base URL, plus a request sender and an interceptor that are
 * assigned after construction.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.listener.NetworkInterceptorListener;

public final class ServiceConfig {
    public final String baseUrl;
    public HttpRequestSender config;
    public NetworkInterceptorListener interceptor;

    public ServiceConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
