package com.ralnevio.facesdk.enums;

/**
 * Screen orientations the capture screens may use.
 */
public enum ScreenOrientation {
    LANDSCAPE,
    PORTRAIT
}
