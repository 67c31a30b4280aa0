/*
 * Immutable width, height and pixel-type triple. toJson writes it under the keys width, height and
 * type.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.internal.utils.JsonUtil;

import org.json.JSONObject;

/**
 * Size and pixel format of an image handed to the core.
 */
public class ImageInputParam {
    public final int width;
    public final int height;
    public final int type;

    public ImageInputParam(int width, int height, int type) {
        this.width = width;
        this.height = height;
        this.type = type;
    }

    /**
     * Builds a fresh object on each call. The fields are ints and never null, so all three keys
     * are always present.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtil.safePutObjectValue(json, "width", width);
        JsonUtil.safePutObjectValue(json, "height", height);
        JsonUtil.safePutObjectValue(json, "type", type);
        return json;
    }
}
