/*
 * Carries the input of a face match: the image list fixed at construction, plus optional metadata,
 * output image settings and a tag. Each optional value stays null until its setter runs.
 */
package com.ralnevio.facesdk.request;

import com.ralnevio.facesdk.detection.request.OutputImageParams;
import com.ralnevio.facesdk.model.MatchFacesImage;

import org.json.JSONObject;

import java.util.List;

/**
 * The faces to compare, with the app's metadata, output image settings and tag.
 */
public class MatchFacesRequest {
    /**
     * A final reference to the caller's list, stored as given, so later edits to that list show
     * through getImages.
     */
    private final List<MatchFacesImage> images;
    private JSONObject customMetadata;
    private OutputImageParams outputImageParams;
    private String tag;

    /**
     * No check is made here, so a null or empty list is accepted.
     */
    public MatchFacesRequest(List<MatchFacesImage> images) {
        this.images = images;
    }

    public List<MatchFacesImage> getImages() {
        return images;
    }

    public JSONObject getCustomMetadata() {
        return customMetadata;
    }

    public void setCustomMetadata(JSONObject customMetadata) {
        this.customMetadata = customMetadata;
    }

    public OutputImageParams getOutputImageParams() {
        return outputImageParams;
    }

    public void setOutputImageParams(OutputImageParams outputImageParams) {
        this.outputImageParams = outputImageParams;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
