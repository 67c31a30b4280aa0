package com.ralnevio.facesdk.api;

/**
 * Whether the face core can be called.
 */
public final class CoreState {
    private CoreState() {
    }

    public static boolean isUnavailable() {
        return LicenseManager.isLicenseMissing();
    }
}
