/*
 * Serializes a video frame command into a fresh JSON object. It combines the given frame size and
 * process params with the reader's functionality, which is read at toJson time.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.internal.utils.JsonUtil;
import com.ralnevio.documentreader.api.params.ProcessParam;

import org.json.JSONObject;

/**
 * Parameters of a video frame command: the frame size, the process params and the scanner settings.
 */
public class ScannerParams implements ICoreParam {
    private final ImageInputParam imageInputParam;
    private final ProcessParam processParam;

    public ScannerParams(ImageInputParam imageInputParam, ProcessParam processParam) {
        this.imageInputParam = imageInputParam;
        this.processParam = processParam;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Both fields are dereferenced unguarded, so neither may be null when toJson runs.
        JsonUtil.safePutObjectValue(json, "processParam", processParam.toJsonObject());
        JsonUtil.safePutObjectValue(json, "imageInputParam", imageInputParam.toJson());
        // Functionality is read from the reader singleton on every call. Changes made to it
        // between frames show in the next frame's JSON.
        JsonUtil.safePutObjectValue(json, "functionality", DocumentReader.Instance().functionality().toJsonObject());
        return json;
    }
}
