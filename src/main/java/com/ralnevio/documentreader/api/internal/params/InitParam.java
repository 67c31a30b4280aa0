/*
 * Holds two folder paths and writes them into a new JSON object.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.internal.utils.JsonUtil;

import org.json.JSONObject;

/**
 * The folders the core keeps its database and resources in.
 */
public class InitParam {
    private final String storagePath;
    private final String applicationPath;

    public InitParam(String storagePath, String applicationPath) {
        this.storagePath = storagePath;
        this.applicationPath = applicationPath;
    }

    /**
     * A null path is left out of the JSON entirely rather than written as null, because
     * safePutObjectValue skips nulls.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtil.safePutObjectValue(json, "storagePath", storagePath);
        JsonUtil.safePutObjectValue(json, "applicationPath", applicationPath);
        return json;
    }
}
