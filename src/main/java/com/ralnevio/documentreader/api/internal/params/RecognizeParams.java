/*
 * Parameters of a recognition command, serialized to JSON by toJson. All four constructors funnel
 * into the first one. They default the image size to null and oneShotIdentification to false.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.internal.utils.JsonUtil;
import com.ralnevio.documentreader.api.params.ProcessParam;

import org.json.JSONObject;

/**
 * Parameters of a recognition command: the process params and, for a single image, its size.
 */
public class RecognizeParams implements ICoreParam {
    private final ImageInputParam imageInputParam;
    private final ProcessParam processParam;
    private final boolean oneShotIdentification;

    public RecognizeParams(ImageInputParam imageInputParam, ProcessParam processParam, boolean oneShotIdentification) {
        this.imageInputParam = imageInputParam;
        this.processParam = processParam;
        this.oneShotIdentification = oneShotIdentification;
    }

    public RecognizeParams(ImageInputParam imageInputParam, ProcessParam processParam) {
        this(imageInputParam, processParam, false);
    }

    public RecognizeParams(ProcessParam processParam, boolean oneShotIdentification) {
        this(null, processParam, oneShotIdentification);
    }

    public RecognizeParams(ProcessParam processParam) {
        this(null, processParam, false);
    }

    /**
     * Null when the params were built without an image size.
     */
    public ImageInputParam getImageInputParam() {
        return imageInputParam;
    }

    public boolean getOneShotIdentification() {
        return oneShotIdentification;
    }

    @Override
    public JSONObject toJson() {
        // processParam and imageInputParam are written only when set, so params built without an
        // image size produce no imageInputParam key. oneShotIdentification is always written, as
        // true or false.
        JSONObject json = new JSONObject();
        if (processParam != null)
            JsonUtil.safePutObjectValue(json, "processParam", processParam.toJsonObject());
        if (imageInputParam != null)
            JsonUtil.safePutObjectValue(json, "imageInputParam", imageInputParam.toJson());
        JsonUtil.safePutObjectValue(json, "oneShotIdentification", oneShotIdentification);
        return json;
    }
}
