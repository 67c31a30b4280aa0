package com.ralnevio.facesdk.enums;

/**
 * Face attributes a detection request can ask the service to estimate.
 */
public enum DetectFacesAttribute {
    AGE,
    EMOTION,
    EYE_LEFT,
    EYE_RIGHT,
    SMILE,
    GLASSES,
    HEAD_COVERING,
    FOREHEAD_COVERING,
    MOUTH,
    MEDICAL_MASK,
    OCCLUSION,
    STRONG_MAKEUP,
    HEADPHONES;

    /** The name the service uses: the constant in lower camel case. */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (String part : name().toLowerCase(java.util.Locale.ROOT).split("_"))
            value.append(value.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        return value.toString();
    }
}
