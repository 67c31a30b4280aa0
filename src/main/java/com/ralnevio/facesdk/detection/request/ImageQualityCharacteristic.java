/*
 * Pairs a quality characteristic name and its group with a recommended range fixed at construction
 * and an optional custom range that callers may set later. Only this package and subclasses can
 * construct it, and that is how ImageQualityGroup's factories create each preset. The with methods
 * change the object in place and return it for chaining.
 */
package com.ralnevio.facesdk.detection.request;

import com.ralnevio.facesdk.enums.ImageQualityCharacteristicName;
import com.ralnevio.facesdk.enums.ImageQualityGroupName;

public class ImageQualityCharacteristic {


    private final ImageQualityCharacteristicName characteristicName;
    private final ImageQualityGroupName imageQualityGroup;
    private final ImageQualityRange recommendedRange;
    /**
     * Null until one of the with methods runs; each later call replaces the previous custom range.
     */
    private ImageQualityRange customRange;

    /**
     * Throws IllegalArgumentException if name or group is null. The values go straight to
     * ImageQualityRange, so no values leave both bounds null and one value makes min equal max.
     */
    protected ImageQualityCharacteristic(ImageQualityCharacteristicName name, ImageQualityGroupName imageQualityGroup, double ... range) {
        if (name == null || imageQualityGroup == null) {
            throw new IllegalArgumentException();
        }

        this.characteristicName = name;
        this.imageQualityGroup = imageQualityGroup;
        recommendedRange = new ImageQualityRange(range);
    }

    public ImageQualityCharacteristicName getCharacteristicName() {
        return characteristicName;
    }

    public ImageQualityRange getCustomRange() {
        return customRange;
    }

    public ImageQualityGroupName getImageQualityGroup() {
        return imageQualityGroup;
    }

    public ImageQualityRange getRecommendedRange() {
        return recommendedRange;
    }

    /**
     * from and to may come in either order because the range stores the larger as max: (0.7, 0.2)
     * gives min 0.2 and max 0.7.
     */
    public ImageQualityCharacteristic withCustomRange(double from, double to) {
        customRange = new ImageQualityRange(from, to);
        return this;
    }

    public ImageQualityCharacteristic withCustomValue(double value) {
        customRange = new ImageQualityRange(value);
        return this;
    }
}
