/*
 * Holds the base URL for backend calls plus an interceptor and client config that may be set after
 * construction.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.listener.NetworkInterceptorListener;

public final class NetworkConfig {
    public final String baseUrl;
    public NetworkInterceptorListener interceptorListener;
    public HttpRequestSender clientConfig;

    public NetworkConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
