/*
 * Names of the quality checks a detection request can ask for; getValue turns each one into the
 * string the service uses.
 */
package com.ralnevio.facesdk.enums;

/**
 * Face image quality characteristics the service can check.
 */
public enum ImageQualityCharacteristicName {
    ART_FACE,
    BACKGROUND_COLOR_MATCH,
    BACKGROUND_UNIFORMITY,
    BLUR_LEVEL,
    DARK_GLASSES,
    EXPRESSION_LEVEL,
    EYES_DISTANCE,
    EYES_RED,
    EYE_LEFT_CLOSED,
    EYE_LEFT_COVERED_WITH_HAIR,
    EYE_LEFT_OCCLUDED,
    EYE_RIGHT_CLOSED,
    EYE_RIGHT_COVERED_WITH_HAIR,
    EYE_RIGHT_OCCLUDED,
    FACE_DYNAMIC_RANGE,
    FACE_GLARE,
    FACE_MID_POINT_HORIZONTAL_POSITION,
    FACE_MID_POINT_VERTICAL_POSITION,
    FACE_OCCLUDED,
    FOREHEAD_COVERING,
    FRAMES_TOO_HEAVY,
    HEAD_COVERING,
    HEAD_HEIGHT_RATIO,
    HEAD_PHONES,
    HEAD_WIDTH_RATIO,
    IMAGE_CHANNELS_NUMBER,
    IMAGE_HEIGHT,
    IMAGE_WIDTH,
    IMAGE_WIDTH_TO_HEIGHT,
    MEDICAL_MASK,
    MOUTH_OPEN,
    NOISE_LEVEL,
    OFF_GAZE,
    OTHER_FACES,
    PADDING_RATIO,
    PITCH,
    REFLECTION_ON_GLASSES,
    ROLL,
    SHADOWS_ON_BACKGROUND,
    SHADOWS_ON_FACE,
    SHOULDERS_POSE,
    SMILE,
    STRONG_MAKEUP,
    TOO_DARK,
    TOO_LIGHT,
    UNNATURAL_SKIN_TONE,
    YAW;

    /** The name the service uses: the constant in lower camel case. */
    public String getValue() {
        // Builds the name in lower camel case. The first part stays lower case and each later part
        // gets an upper-case first letter, so EYE_LEFT_COVERED_WITH_HAIR gives
        // eyeLeftCoveredWithHair and HEAD_PHONES gives headPhones.
        StringBuilder value = new StringBuilder();
        // Locale.ROOT keeps the lower-casing the same whatever the device locale; no constant has
        // two underscores in a row, so no part is empty and charAt(0) is always valid.
        for (String part : name().toLowerCase(java.util.Locale.ROOT).split("_"))
            value.append(value.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        return value.toString();
    }
}
