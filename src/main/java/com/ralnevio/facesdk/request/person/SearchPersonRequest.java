/*
 * Holds the parameters of a person search and turns them into a JSON string for a request body:
 * groups to search, the detect-all flag, a threshold, a result limit, the image and output image
 * settings. Setters fill the fields in any order. toJson reads them once, nesting the image
 * through ImageUpload.toJsonObject and handing output image settings to OutputImageParamsJson.
 */
package com.ralnevio.facesdk.request.person;

import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.api.OutputImageParamsJson;
import com.ralnevio.facesdk.detection.request.OutputImageParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPersonRequest {
    private String[] groupIdsForSearch;
    private boolean detectAll = false;
    private Float threshold;
    private Integer limit;
    private ImageUpload imageUpload;
    private OutputImageParams outputImageParams;

    public String[] getGroupIdsForSearch() {
        return groupIdsForSearch;
    }

    public ImageUpload getImageUpload() {
        return imageUpload;
    }

    public Integer getLimit() {
        return limit;
    }
    public OutputImageParams getOutputImageParams() {
        return outputImageParams;
    }

    public Float getThreshold() {
        return threshold;
    }

    public boolean isDetectAll() {
        return detectAll;
    }

    public void setDetectAll(boolean detectAll) {
        this.detectAll = detectAll;
    }

    public void setGroupIdsForSearch(String[] groupIdsForSearch) {
        this.groupIdsForSearch = groupIdsForSearch;
    }

    public void setImageUpload(ImageUpload imageUpload) {
        this.imageUpload = imageUpload;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setOutputImageParams(OutputImageParams outputImageParams) {
        this.outputImageParams = outputImageParams;
    }

    public void setThreshold(Float threshold) {
        this.threshold = threshold;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        // The groupIds key appears only when an array was set. An empty array still sends an empty
        // JSON list.
        if (groupIdsForSearch != null) {
            JSONArray groupArray = new JSONArray();
            for (String groupId : groupIdsForSearch) {
                groupArray.put(groupId);
            }
            // A failure here is logged and drops only groupIds, because the remaining keys are
            // written in their own try block.
            try {
                jsonObject.put("groupIds", groupArray);
            } catch (JSONException e) {
                FaceSDK.Instance().LOG.e(e);
            }
        }
        // One failure in this block skips every key after it, and the partly filled object is
        // still returned as a string.
        try {
            jsonObject.put("detectAll", detectAll);
            // org.json removes a key when it is put with a null value, so an unset threshold or
            // limit is left out of the output rather than sent as null.
            jsonObject.put("threshold", threshold);
            jsonObject.put("limit", limit);
            if (imageUpload != null)
                jsonObject.put("image", imageUpload.toJsonObject());
            if (outputImageParams != null)
                OutputImageParamsJson.putOutputImageParams(jsonObject, outputImageParams);
        } catch (JSONException e) {
            FaceSDK.Instance().LOG.e(e);
        }
        return jsonObject.toString();
    }
}
