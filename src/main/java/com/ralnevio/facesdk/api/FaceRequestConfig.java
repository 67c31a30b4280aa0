/*
 * Pairs a fixed request path with a settable HttpRequestSender and NetworkInterceptorListener, the
 * same three fields as BasicRequestConfig.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.listener.NetworkInterceptorListener;

public final class FaceRequestConfig {

    public FaceRequestConfig(String path) {
        this.path = path;
    }

    public final String path;

    public HttpRequestSender responseCallback;

    public NetworkInterceptorListener listener;

}
