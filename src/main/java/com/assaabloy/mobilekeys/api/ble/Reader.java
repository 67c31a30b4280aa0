package com.assaabloy.mobilekeys.api.ble;

/** A lock seen as a BLE reader. */
public interface Reader {
    String address();

    byte[] getOptionalScanResponseData();

    RssiConfiguration getRssiConfiguration();

    boolean isNetworkSupported();

    String networkAddress();

    boolean isEnhancedTapSupported();
}
