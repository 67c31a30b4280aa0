package com.ralnevio.facesdk.detection.request;

/**
 * What the service's output face image looks like: its crop and background colour.
 */
public class OutputImageParams {
    private final OutputImageCrop imageCropParams;
    private final Long backgroundColor;

    public OutputImageParams(OutputImageCrop imageCropParams, Long backgroundColor) {
        this.imageCropParams = imageCropParams;
        this.backgroundColor = backgroundColor;
    }

    public OutputImageCrop getImageCropParams() {
        return imageCropParams;
    }

    public Long getBackgroundColor() {
        return backgroundColor;
    }
}
