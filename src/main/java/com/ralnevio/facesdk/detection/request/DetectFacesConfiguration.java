/*
 * Mutable holder for the options of a detection request. Every field starts as null until its
 * setter is called, so code reading it must treat null as not set.
 */
package com.ralnevio.facesdk.detection.request;

import com.ralnevio.facesdk.enums.DetectFacesAttribute;

import java.util.List;

/**
 * What a detection request asks of the service: only the central face, which attributes, which
 * quality checks and what output image.
 */
public class DetectFacesConfiguration {
    /**
     * A boxed Boolean, so null, meaning not set, stays apart from false.
     */
    private Boolean onlyCentralFace;
    private List<DetectFacesAttribute> attributes;
    private List<ImageQualityCharacteristic> customQuality;
    private OutputImageParams outputImageParams;

    public Boolean getOnlyCentralFace() {
        return onlyCentralFace;
    }

    public void setOnlyCentralFace(Boolean onlyCentralFace) {
        this.onlyCentralFace = onlyCentralFace;
    }

    public List<DetectFacesAttribute> getAttributes() {
        return attributes;
    }

    /**
     * Keeps the list passed in as it is, so later changes the caller makes to that list show
     * through the getter.
     */
    public void setAttributes(List<DetectFacesAttribute> attributes) {
        this.attributes = attributes;
    }

    public List<ImageQualityCharacteristic> getCustomQuality() {
        return customQuality;
    }

    public void setCustomQuality(List<ImageQualityCharacteristic> customQuality) {
        this.customQuality = customQuality;
    }

    public OutputImageParams getOutputImageParams() {
        return outputImageParams;
    }

    public void setOutputImageParams(OutputImageParams outputImageParams) {
        this.outputImageParams = outputImageParams;
    }
}
