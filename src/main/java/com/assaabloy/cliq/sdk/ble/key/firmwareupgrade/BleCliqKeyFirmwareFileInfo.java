package com.assaabloy.cliq.sdk.ble.key.firmwareupgrade;

import com.assaabloy.stg.android.util.Version;

/**
 * Static version data for the bundled firmware image; it cannot be instantiated.
 */
public final class BleCliqKeyFirmwareFileInfo {

    /** The version of Bluetooth stack the firmware file is compatible with. */
    private static final Version supportedStackVersion = new Version(2, 1);
    
    /** The version of this file. */
    private static final Version fileVersion = new Version(2, 5, 0);
    
    private BleCliqKeyFirmwareFileInfo() {}
    
    /**
     * @return The version of this firmware file.
     */
    public static Version getVersion() {
        // Reported to Tracker with every upgrade result; matches the 2_5_0 in the asset name the
        // operations load.
        return fileVersion;
    }

    /**
     * Checks if the provided key stack version is supported by the firmware file.
     * @param version The stack version to check.
     * @return True if version is supported. False otherwise.
     */
    public static boolean isStackVersionSupported(Version version) {
        // Only major and minor are compared: 2.1 passes with any patch, 2.0 and 3.1 fail. version
        // must not be null.
        return ((version.getMajor() == supportedStackVersion.getMajor()) && (version.getMinor() == supportedStackVersion.getMinor()));
    }
    
}
