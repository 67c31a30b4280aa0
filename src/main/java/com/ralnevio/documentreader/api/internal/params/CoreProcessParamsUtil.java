/*
 * Builds the JSON string that a recognition request carries. Both overloads start from base, which
 * takes the command params' JSON and adds the functionality. base then adds the static
 * livePortrait, extPortrait and DTC when they are non-null. Each overload finally appends a List
 * array holding one object per image. The three static fields are process-wide, so a value left in
 * them is added to every later request until it is set back to null.
 */
package com.ralnevio.documentreader.api.internal.params;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.internal.utils.JsonUtil;
import com.ralnevio.documentreader.api.params.Functionality;
import com.ralnevio.documentreader.api.params.ImageInputData;
import com.ralnevio.documentreader.api.params.OnlineProcessingConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the JSON request of a recognition: its params, the per-scan portraits and DTC, and the images.
 */
public class CoreProcessParamsUtil {
    /**
     * Static and shared by all requests. Each one is written only when non-null.
     */
    public static Bitmap livePortrait;
    public static Bitmap extPortrait;
    public static byte[] DTC;

    public static String getCoreProcessParams(ICoreParam param, Functionality functionality, OnlineProcessingConfig config, String[] images) {
        JSONObject json = base(param, functionality, config);
        JSONArray list = new JSONArray();
        // Strings are put as given, so they must already be encoded image data. A null images
        // array throws NullPointerException. A null entry yields an empty object because
        // safePutObjectValue skips nulls.
        for (String image : images) {
            JSONObject item = new JSONObject();
            JsonUtil.safePutObjectValue(item, "image", image);
            list.put(item);
        }
        JsonUtil.safePutObjectValue(json, "List", list);
        return json.toString();
    }

    public static String getCoreProcessParams(ICoreParam param, Functionality functionality, OnlineProcessingConfig config, ImageInputData[] images) {
        JSONObject json = base(param, functionality, config);
        JSONArray list = new JSONArray();
        for (ImageInputData image : images) {
            JSONObject item = new JSONObject();
            // Each bitmap is JPEG-compressed at the config's quality, or at 100 when config is
            // null, then Base64-encoded without line breaks.
            JsonUtil.safePutObjectValue(item, "image", Common.toBase64(image.getBitmap(), config));
            JsonUtil.safePutObjectValue(item, "light", image.getLight());
            JsonUtil.safePutObjectValue(item, "page_idx", image.getPageIndex());
            list.put(item);
        }
        JsonUtil.safePutObjectValue(json, "List", list);
        return json.toString();
    }

    private static JSONObject base(ICoreParam param, Functionality functionality, OnlineProcessingConfig config) {
        JSONObject json = param.toJson();
        // functionality must be non-null, since toJsonObject is called on it unguarded.
        JsonUtil.safePutObjectValue(json, "functionality", functionality.toJsonObject());
        if (livePortrait != null)
            JsonUtil.safePutObjectValue(json, "livePortrait", Common.toBase64(livePortrait, config));
        if (extPortrait != null)
            JsonUtil.safePutObjectValue(json, "extPortrait", Common.toBase64(extPortrait, config));
        if (DTC != null)
            JsonUtil.safePutObjectValue(json, "dtc", Base64.encodeToString(DTC, Base64.NO_WRAP));
        return json;
    }
}
