/*
 * Runs a firmware update for a connected locking device as a chain of asynchronous steps: a
 * network check, then an availability check, a download and finally installation on the device.
 * Each step is started only from the success handler of the step before it, so a failure or an
 * up-to-date result stops the chain at that point. The caller's callback gets a progress value as
 * each stage begins and ends with onSuccess, onUpToDate or onFailure. The SDK handle and the
 * network checker are created once in the constructor and shared by every step.
 */
package com.brivevik.truesa.lockproviders.beatlock;

import android.content.Context;

import com.alraria.mobilesdk.api.AlrariaMobileSdk;
import com.alraria.mobilesdk.api.SdkCore;
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess;
import com.brivevik.truesa.utils.NetworkChecker;

public class FirmwareUpdateHandler {
    private final Context context;
    /**
     * Taken from the SDK's shared instance, so every handler talks to the same SDK object.
     */
    private final SdkCore sdk;
    private final NetworkChecker networkChecker;

    /**
     * Stages passed to onProgress; in this handler the chain reaches NETWORK_CHECK,
     * CHECKING_FOR_UPDATES, UPDATE_AVAILABLE, DOWNLOADING, DOWNLOAD_COMPLETE and UPDATING in that
     * order, with UPDATE_FAILED on an install error.
     */
    public enum UpdateProgress {
        NETWORK_CHECK, CHECKING_FOR_UPDATES, UPDATE_AVAILABLE, UP_TO_DATE, CHECK_FAILED,
        DOWNLOADING, DOWNLOAD_COMPLETE, DOWNLOAD_FAILED, DOWNLOAD_INTERRUPTED,
        UPDATING, UPDATE_COMPLETE, UPDATE_FAILED
    }

    /**
     * onProgress may fire several times during one run; the run then ends in onSuccess with the
     * version string, onUpToDate, or onFailure with a reason prefixed by the step that failed.
     */
    public interface FirmwareUpdateCallback {
        void onProgress(UpdateProgress status);
        void onSuccess(String newVersion);
        void onUpToDate();
        void onFailure(String reason);
    }

    public FirmwareUpdateHandler(Context context) {
        this.context = context;
        this.sdk = AlrariaMobileSdk.INSTANCE.instance();
        this.networkChecker = new NetworkChecker();
    }

    /**
     * Entry point: NETWORK_CHECK is reported at once, and the SDK is contacted only if the checker
     * reports a connected and reliable network. A false result and an error both end the run in
     * onFailure.
     */
    public void performFirmwareUpdate(ConnectedLockingDeviceWithAccess device, FirmwareUpdateCallback callback) {
        callback.onProgress(UpdateProgress.NETWORK_CHECK);
        
        networkChecker.checkInternetConnectivity(context, new NetworkChecker.NetworkCheckCallback() {
            @Override
            public void onResult(boolean isConnectedAndReliable) {
                if (isConnectedAndReliable) {
                    proceedWithFirmwareUpdate(device, callback);
                } else {
                    callback.onFailure("No reliable internet connection available");
                }
            }

            @Override
            public void onError(Throwable error) {
                callback.onFailure("Network check failed: " + error.getMessage());
            }
        });
    }

    /**
     * A new version moves on to the download and carries the version as a string; an up-to-date
     * device ends the run without downloading anything.
     */
    private void proceedWithFirmwareUpdate(ConnectedLockingDeviceWithAccess device, FirmwareUpdateCallback callback) {
        callback.onProgress(UpdateProgress.CHECKING_FOR_UPDATES);

        sdk.checkForAvailableFirmwareUpdate(device,
            resultHandler -> resultHandler
                .onNewFirmwareAvailable(firmwareVersion -> {
                    callback.onProgress(UpdateProgress.UPDATE_AVAILABLE);
                    downloadFirmware(device, firmwareVersion.toString(), callback);
                })
                .onFirmwareUpToDate(__ -> {
                    callback.onUpToDate();
                })
                .onFailure(error -> {
                    callback.onFailure("Firmware check failed: " + error);
                })
        );
    }

    /**
     * The version string is not used by the download itself; it is only passed on so the last step
     * can report it.
     */
    private void downloadFirmware(ConnectedLockingDeviceWithAccess device, String firmwareVersion, FirmwareUpdateCallback callback) {
        callback.onProgress(UpdateProgress.DOWNLOADING);

        sdk.downloadLockingDeviceFirmware(device,
            resultHandler -> resultHandler
                .onFirmwareDownloaded(__ -> {
                    callback.onProgress(UpdateProgress.DOWNLOAD_COMPLETE);
                    updateDeviceFirmware(device, firmwareVersion, callback);
                })
                .onFailure(error -> {
                    callback.onFailure("Firmware download failed: " + error);
                })
        );
    }

    /**
     * onSuccess receives the version found during the availability check, not a value read back
     * from the device after installing.
     */
    private void updateDeviceFirmware(ConnectedLockingDeviceWithAccess device, String firmwareVersion, FirmwareUpdateCallback callback) {
        callback.onProgress(UpdateProgress.UPDATING);

        sdk.updateLockingDeviceFirmware(device,
            resultHandler -> resultHandler
                .onFirmwareUpdated(__ -> {
                    callback.onSuccess(firmwareVersion);
                })
                .onFailure(error -> {
                    callback.onProgress(UpdateProgress.UPDATE_FAILED);
                    callback.onFailure("Firmware update failed: " + error);
                })
        );
    }
}
