package com.ralnevio.facesdk.listener;

import com.ralnevio.common.http.HttpRequestBuilder;

/**
 * Lets the app change each face service request (headers, for example) before it is sent.
 */
public interface NetworkInterceptorListener {
    void onPrepareRequest(HttpRequestBuilder request);
}
