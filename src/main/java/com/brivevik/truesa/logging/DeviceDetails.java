/*
 * Describes the device and app for logging. OS release, manufacturer, brand, device and model
 * default to android.os.Build values, and the app version name and code default to fixed literals.
 * The one-argument constructor keeps all these defaults, the full constructor replaces them,
 * getters only read, and toString prints all eight fields.
 */
package com.brivevik.truesa.logging;

import android.os.Build;

public class DeviceDetails {
    private String deviceId;
    /**
     * Initializers run before either constructor body, so the full constructor overwrites these
     * Build values.
     */
    private String osVersion = Build.VERSION.RELEASE;
    private String manufacturer = Build.MANUFACTURER;
    private String brand = Build.BRAND;
    private String device = Build.DEVICE;
    private String model = Build.MODEL;
    /**
     * Fixed literals, not read from the installed package.
     */
    private String appVersionName = "1.0.71";
    private int appVersionCode = 624;

    /**
     * Sets only the id; the other seven fields keep their initial values.
     */
    public DeviceDetails(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Copies all eight arguments as given, nulls included, with no checks.
     */
    public DeviceDetails(String deviceId, String osVersion, String manufacturer, 
                        String brand, String device, String model, 
                        String appVersionName, int appVersionCode) {
        this.deviceId = deviceId;
        this.osVersion = osVersion;
        this.manufacturer = manufacturer;
        this.brand = brand;
        this.device = device;
        this.model = model;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
    }

    // Getters
    public String getDeviceId() {
        return deviceId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public String getDevice() {
        return device;
    }

    public String getModel() {
        return model;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    @Override
    public String toString() {
        return "DeviceDetails{" +
                "deviceId='" + deviceId + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", brand='" + brand + '\'' +
                ", device='" + device + '\'' +
                ", model='" + model + '\'' +
                ", appVersionName='" + appVersionName + '\'' +
                ", appVersionCode=" + appVersionCode +
                '}';
    }
}
