/*
 * Builds device metadata headers from the API, core and core-mode versions that FaceSDK reports,
 * passing all three as null when no version is available.
 */
package com.ralnevio.facesdk.api;

import com.ralnevio.common.utils.DeviceMetadataUtil;
import com.ralnevio.facesdk.FaceSDK;
import com.ralnevio.facesdk.model.results.FaceSDKVersion;

import java.util.Map;

/**
 * @hide
 */
public abstract class DeviceMetadataHeaders {

    public static Map getDeviceHeaders() {
        String apiAndroidVer = null;
        String coreVerAndroid = null;
        String coreModeAndroid = null;
        // The version object is read once, so all three values come from the same object, and a
        // null result skips them instead of failing.
        FaceSDKVersion sdkVersion = FaceSDK.Instance().getVersion();
        if (sdkVersion != null) {
            apiAndroidVer = sdkVersion.getApi();
            coreVerAndroid = sdkVersion.getCore();
            coreModeAndroid = sdkVersion.getCoreMode();
        }
        return DeviceMetadataUtil.getDeviceMetadataHeader(apiAndroidVer, coreVerAndroid, coreModeAndroid);
    }
}
