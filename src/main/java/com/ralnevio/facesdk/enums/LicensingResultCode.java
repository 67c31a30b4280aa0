package com.ralnevio.facesdk.enums;

/**
 * TODO
 */
public enum LicensingResultCode {
    LICENSE_CORRUPTED
}
