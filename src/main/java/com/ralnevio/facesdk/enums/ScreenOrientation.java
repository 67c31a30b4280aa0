package com.ralnevio.facesdk.enums;

/**
 * TODO
 */
public enum ScreenOrientation {
    LANDSCAPE,
    PORTRAIT
}
