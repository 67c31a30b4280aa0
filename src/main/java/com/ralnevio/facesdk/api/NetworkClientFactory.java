/*
 * Creates the match-faces, person database and liveness clients for one base URL. All three
 * receive the HttpRequestSender made in the constructor, and each create call builds a fresh
 * config and a fresh client.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.listener.NetworkInterceptorListener;

public final class NetworkClientFactory extends ApiCallDispatcher {
    public final HttpRequestSender config;
    public final String baseUrl;
    /**
     * Read at each create call and copied into that client's config only when non-null. It must be
     * set before a client is created, because reassigning it later does not change clients that
     * already exist.
     */
    public NetworkInterceptorListener interceptor;

    public NetworkClientFactory(String baseUrl) {
        this.baseUrl = baseUrl;
        // This one sender is shared by every client this factory creates.
        this.config = new HttpRequestSender();
    }

    @Override
    public final MatchFacesService createMatchFacesApi() {
        BasicRequestConfig requestConfig = new BasicRequestConfig(this.baseUrl);
        NetworkInterceptorListener listener = this.interceptor;
        if (listener != null) {
            requestConfig.listener = listener;
        }
        requestConfig.responseCallback = this.config;
        return new MatchFacesApiClient(requestConfig);
    }

    @Override
    public final PersonDbService createPersonDbService() {
        NetworkConfig networkConfig = new NetworkConfig(this.baseUrl);
        NetworkInterceptorListener listener = this.interceptor;
        if (listener != null) {
            networkConfig.interceptorListener = listener;
        }
        networkConfig.clientConfig = this.config;
        return new PersonDbApi(networkConfig);
    }

    @Override
    public final LivenessService createLivenessService() {
        FaceRequestConfig requestConfig = new FaceRequestConfig(this.baseUrl);
        NetworkInterceptorListener listener = this.interceptor;
        if (listener != null) {
            requestConfig.listener = listener;
        }
        requestConfig.responseCallback = this.config;
        return new AsyncClientImpl(requestConfig);
    }
}
