/*
 * Holds the JSON response keys and mutable static settings. ForceUpdateChecker overwrites
 * REMOTE_LOG_ENABLED, FACE_SDK_URL and SAR_EXTEND_VALUES after a Remote Config fetch.
 */
package com.brivevik.truesa.utils;

public class BrivevikConstants {
    public static final String ERROR_MSG = "errorMessage";
    public static final String STATUS_MSG = "status";
    public static final String OK_MSG = "ok";
    public static final String STATUS_IN_PROGRESS = "in-progress";
    public static String userID = "";
    public static boolean REMOTE_LOG_ENABLED = false;
    public static String FACE_SDK_URL = "";

    public static String SAR_EXTEND_VALUES = "";
}
