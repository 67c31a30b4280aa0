/*
 * Same success and error callbacks as the plain operation callback, plus onProgress, which carries
 * an integer progress value.
 */
package com.brivevik.truesa.lockproviders;

public interface BluetoothFirmwareUpdateOperationCallback {
    void onSuccess();
    void onError(String error);
    void onProgress(int progress);
}
