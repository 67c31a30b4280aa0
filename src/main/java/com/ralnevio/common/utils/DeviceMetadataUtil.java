/*
 * Gathers device facts into JSON for SDK requests. getDeviceMetadataShortInfo builds the model, OS
 * and app entries and stores the object in shortInfo. getDeviceMetadata later copies that stored
 * object, so those facts are missing from its block until the short info has been built at least
 * once. initLocationTracker fills lastLocation, which getDeviceMetadata adds only when asked to.
 * CURRENT_CAMERA is set from outside and is added whenever it is not null.
 */
package com.ralnevio.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts the SDKs send with their requests: model, OS, app, camera, battery, screen
 * brightness and, when allowed, the last known location.
 */
public class DeviceMetadataUtil {
    /**
     * This field is public and writable; getDeviceMetadata puts it into the "camera" entry only
     * when it is not null.
     */
    public static String CURRENT_CAMERA;
    /**
     * Each call of getDeviceMetadataShortInfo replaces this object, and getDeviceMetadata reads
     * it.
     */
    private static JSONObject shortInfo = new JSONObject();
    /**
     * Holds the newest fix seen so far across all providers, and is kept between calls of
     * initLocationTracker.
     */
    private static Location lastLocation;

    /** Battery level in percent, -1 when unknown. */
    public static int getBatteryPercentage(Context context) {
        // Registering a null receiver registers nothing and just returns the sticky battery
        // intent, or null if there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null)
            return -1;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 45 on scale 50 gives 90; integer division truncates any fraction.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** Screen brightness 0..255, -1 when unknown. */
    public static int getDisplayBrightness(Context context) {
        // Returns -1 when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /** Keeps the device and app facts that every metadata block carries. */
    public static JSONObject getDeviceMetadataShortInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("app", context.getPackageName());
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("platform", "android");
        } catch (JSONException e) {
            RegCommonLog.E(e);
        }
        // The stored object is the same one that is returned, so later changes the caller makes to
        // it are also seen by getDeviceMetadata.
        shortInfo = info;
        return info;
    }

    /** The short info plus battery and brightness. */
    public static JSONObject getMetadataInfo(Context context) {
        // Battery and brightness are added to the object that is now shortInfo, so later
        // getDeviceMetadata copies carry them too until the short info is rebuilt.
        JSONObject info = getDeviceMetadataShortInfo(context);
        try {
            info.put("battery", getBatteryPercentage(context));
            info.put("brightness", getDisplayBrightness(context));
        } catch (JSONException e) {
            RegCommonLog.E(e);
        }
        return info;
    }

    @SuppressLint("MissingPermission")
    public static void initLocationTracker(Context context) {
        // Either the fine or the coarse permission is enough. Without both, the method returns and
        // leaves lastLocation as it was.
        if (!PermissionUtil.isPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION")
                && !PermissionUtil.isPermissionGranted(context, "android.permission.ACCESS_COARSE_LOCATION"))
            return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return;
        // Only enabled providers are asked, and getLastKnownLocation returns a cached fix without
        // requesting a new one.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // Keeps whichever fix has the latest timestamp, including the fix stored by earlier
            // calls.
            if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime()))
                lastLocation = location;
        }
    }

    /** Adds the device facts to the metadata of a request. */
    public static void getDeviceMetadata(Integer brightness, Integer battery, JSONObject metadata, String sdkVersion, boolean withLocation) throws JSONException {
        // Copies through the JSON text, so the entries added below do not change shortInfo.
        JSONObject device = new JSONObject(shortInfo.toString());
        device.put("sdkVersion", sdkVersion);
        if (CURRENT_CAMERA != null)
            device.put("camera", CURRENT_CAMERA);
        if (brightness != null)
            device.put("brightness", brightness);
        if (battery != null)
            device.put("battery", battery);
        if (withLocation && lastLocation != null) {
            device.put("latitude", lastLocation.getLatitude());
            device.put("longitude", lastLocation.getLongitude());
        }
        // Replaces any earlier "device" entry in the metadata.
        metadata.put("device", device);
    }

    /** The headers of a face service request: the device metadata (API, core version and mode, device). */
    public static Map<String, String> getDeviceMetadataHeader(String apiVersion, String coreVersion, String coreMode) {
        // These entries are built fresh on each call and do not depend on shortInfo.
        JSONObject header = new JSONObject();
        try {
            header.put("api", apiVersion);
            header.put("core", coreVersion);
            header.put("coreMode", coreMode);
            header.put("model", Build.MODEL);
            header.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            RegCommonLog.E(e);
        }
        Map<String, String> headers = new HashMap<>();
        // The whole JSON object is sent as the string value of this one header.
        headers.put("X-Device-Metadata", header.toString());
        return headers;
    }
}
