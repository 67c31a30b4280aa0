/*
 * Carries the path, a new HttpRequestSender made in the constructor, and the optional completion
 * and network listeners that LivenessVideoUploader's constructor reads.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.listener.IVideoEncoderCompletion;
import com.ralnevio.facesdk.listener.NetworkInterceptorListener;

public final class VideoRequestConfig {

    public VideoRequestConfig(String path) {
        this.path = path;
        this.responseCallback = new HttpRequestSender();
    }

    public final String path;

    public final HttpRequestSender responseCallback;

    public IVideoEncoderCompletion videoEncoderCompletion;

    public NetworkInterceptorListener listener;

}
