/*
 * Two process-wide switches for test mode and logging, both false until set.
 */
package com.ralnevio.facesdk.api;

/**
 * @hide
 */
public abstract class FeatureFlags {
    public static boolean isTestMode;
    public static boolean isLogEnabled;
}
