package com.ralnevio.facesdk.enums;

/**
 * Aspect ratios of the output face image crop.
 */
public enum OutputImageCropAspectRatio {
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4,
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_4X5,
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_2X3,
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_1X1,
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_7X9;

    public int getValue() {
        return ordinal();
    }
}
