/*
 * A quality characteristic that carries a colour besides the name, group and range handed to its
 * parent.
 */
package com.ralnevio.facesdk.detection.request;

import com.ralnevio.facesdk.enums.ImageQualityCharacteristicName;
import com.ralnevio.facesdk.enums.ImageQualityGroupName;

/**
 * A quality characteristic measured against a colour (the background colour match).
 */
public class ImageQualityColorCharacteristic extends ImageQualityCharacteristic {
    private final Long color;

    /**
     * Package-private, so only code in this package creates one; the primitive colour is boxed
     * into the Long field, so getColor never returns null.
     */
    ImageQualityColorCharacteristic(ImageQualityCharacteristicName name, ImageQualityGroupName group, long color, double... range) {
        super(name, group, range);
        this.color = color;
    }

    public Long getColor() {
        return color;
    }
}
