/*
 * Turns zero, one or more numbers into a min and max pair, leaving both null when the array is
 * null or empty.
 */
package com.ralnevio.facesdk.detection.request;

import com.ralnevio.facesdk.api.NumberRounder;

public class ImageQualityRange {

    private Double max;
    private Double min;

    public ImageQualityRange(double ... range) {
        if (range != null && range.length != 0) {
            // Only the first two values are read, in either order, and both pass through
            // NumberRounder.round: (0.5, 0.0) gives min 0.0 and max 0.5. A single value becomes
            // both bounds without rounding.
            if (range.length >= 2) {
                max = NumberRounder.round(Math.max(range[0], range[1]));
                min = NumberRounder.round(Math.min(range[0], range[1]));
            } else {
                max = min = range[0];
            }
        }
    }

    public Double getMax() {
        return max;
    }

    public Double getMin() {
        return min;
    }
}
