/*
 * Bundles the inputs for starting a liveness session and copies the liveness type and metadata out
 * of the configuration once, at construction.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.facesdk.configuration.LivenessConfiguration;
import com.ralnevio.facesdk.enums.LivenessType;

import org.json.JSONObject;

/**
 * @hide
 */
public final class LivenessRequest {

    public final JSONObject metadata;
    public final LivenessConfiguration configuration;
    public final LivenessType type;
    public final String sessionId;
    public final int maxImages;
    public final int timeout;

    public LivenessRequest(String sessionId, int maxImages, int timeout, LivenessConfiguration configuration) {
        this.sessionId = sessionId;
        // configuration must be non-null, because getType and getMetadata are called on it here.
        this.type = configuration.getType();
        this.maxImages = maxImages;
        this.timeout = timeout;
        this.metadata = configuration.getMetadata();
        this.configuration = configuration;
    }
}
