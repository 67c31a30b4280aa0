package com.ralnevio.common.enums;

/**
 * Screen orientations of the capture layouts and their rotation in degrees.
 */
public enum LayoutOrientation {
    PORTRAIT(0),
    LANDSCAPE(90),
    PORTRAIT_UPSIDE_DOWN(180),
    LANDSCAPE_LEFT(270);

    private final int degrees;

    LayoutOrientation(int degrees) {
        this.degrees = degrees;
    }

    /** Rotation of the orientation with this ordinal; 0 for an unknown one. */
    public static int getDegreeValue(int orientation) {
        LayoutOrientation[] values = values();
        return orientation >= 0 && orientation < values.length ? values[orientation].degrees : 0;
    }
}
