/*
 * Gathers app, screen, Android build and JVM property details as strings for diagnostics. Most
 * getters return a Build field directly, and getAllInfo formats them all into one multi-line
 * report with one labelled value per line. The app version and screen size go through
 * ContextProvider. On release builds the Android name comes from a reflection lookup over
 * Build.VERSION_CODES.
 */
package com.assaabloy.stg.cliq.android.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Simple util class for getting useful info of current android device (name of android, SDK version,
 * device model etc)
 */
public final class MetaData {

    private static final String UNKNOWN_VALUE = "?";
    /**
     * <code>CODENAME</code> value of release builds
     */
    private static final String RELEASE_CODENAME = "REL";

    private MetaData() {}

    public static String getAllInfo() {
        // Each %n is the platform line separator, so the report also ends with one after the
        // manufacturer line.
        return String.format("App version: %s%n" +
                "Screen size: %s%n" +
                "Android: %s%n" +
                "OS: %s%n" +
                "Hardware: %s%n" +
                "Device: %s%n" +
                "Model: %s%n" +
                "Product: %s%n" +
                "Manufacturer: %s%n",
                getAppVersion(), getScreenSizeInfo(), getAndroidInfo(), getOsInfo(), getHardware(),
                getDevice(), getModel(), getProduct(), getManufacturer());
    }

    public static String getAppVersion() {
        PackageManager manager = ContextProvider.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(ContextProvider.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry yields the text "Unknown" instead of an exception, so
            // getAllInfo can still be built.
            return "Unknown";
        }
        // Produces name then code, e.g. "2.1 (21)"; Locale.ROOT keeps the code in ASCII digits
        // whatever the device locale.
        return String.format(Locale.ROOT, "%s (%d)", info.versionName, info.versionCode);
    }

    public static String getScreenSizeInfo() {
        Point size = getScreenSize();

        return String.format(Locale.ROOT, "%d x %d (w x h)", size.x, size.y);
    }

    public static Point getScreenSize() {
        WindowManager display = (WindowManager) ContextProvider.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getSize fills the given point with the default display's width and height.
        display.getDefaultDisplay().getSize(size);

        return size;
    }

    public static String getAndroidInfo() {
        return String.format("Version:%s Build:%s Name:%s Brand:%s", getAndroidVersion(),
                getAndroidBuild(), getAndroidName(), getAndroidBrand());
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidBrand() {
        return Build.BRAND;
    }

    public static String getAndroidBuild() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getAndroidName() {
        String codeName = Build.VERSION.CODENAME;

        // Release builds report "REL" as their codename, so the name of the matching SDK constant
        // is returned instead; preview builds return their codename unchanged.
        if (RELEASE_CODENAME.equalsIgnoreCase(codeName)) {
            return getAndroidSdkName();
        }
        return codeName;
    }

    public static String getAndroidSdkName() {
        return getAndroidSdkName(Build.VERSION.SDK_INT);
    }

    static String getAndroidSdkName(int sdkInt) {
        // Looks up the VERSION_CODES constant whose value matches sdkInt
        for (Field declaredField : Build.VERSION_CODES.class.getDeclaredFields()) {
            // Only int constants are compared, and Field.get on a static field takes null and
            // returns the value boxed as an Integer. If several constants share sdkInt, the name
            // returned depends on getDeclaredFields order, which is unspecified.
            if (int.class.equals(declaredField.getType())) {
                try {
                    int value = (Integer) declaredField.get(null);
                    if (value == sdkInt) {
                        return declaredField.getName();
                    }
                } catch (IllegalAccessException e) {
                    // inaccessible fields are skipped
                }
            }
        }
        // if we did not find it
        return UNKNOWN_VALUE;
    }

    public static String getOsInfo() {
        // These are JVM system properties; a missing one is formatted as the text "null".
        return String.format("OS-arch:%s OS-name:%s OS-version: %s", System.getProperty("os.arch"),
                System.getProperty("os.name"), System.getProperty("os.version"));
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
