package com.ralnevio.facesdk.enums;

/**
 * Results of the face core's licence check.
 */
public enum LicensingResultCode {
    OK,
    LICENSE_CORRUPTED,
    INVALID_DATE,
    INVALID_VERSION,
    INVALID_DEVICE_ID,
    INVALID_SYSTEM_OR_APP_ID,
    NO_CAPABILITIES,
    NO_AUTHENTICITY,
    LICENSE_ABSENT
}
