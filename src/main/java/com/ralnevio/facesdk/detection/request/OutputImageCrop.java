package com.ralnevio.facesdk.detection.request;

import android.util.Size;

import com.ralnevio.facesdk.enums.OutputImageCropAspectRatio;

/**
 * How the service crops the face image it returns: the aspect ratio, the size, the padding colour
 * and whether the rectangle in the original image comes back too.
 */
public class OutputImageCrop {
    private final OutputImageCropAspectRatio type;
    private final Size size;
    private final Long padColor;
    private final Boolean returnOriginalRect;

    public OutputImageCrop(OutputImageCropAspectRatio type, Size size, Long padColor, Boolean returnOriginalRect) {
        this.type = type;
        this.size = size;
        this.padColor = padColor;
        this.returnOriginalRect = returnOriginalRect;
    }

    public OutputImageCropAspectRatio getType() {
        return type;
    }

    public Size getSize() {
        return size;
    }

    public Long getPadColor() {
        return padColor;
    }

    public Boolean isReturnOriginalRect() {
        return returnOriginalRect;
    }
}
