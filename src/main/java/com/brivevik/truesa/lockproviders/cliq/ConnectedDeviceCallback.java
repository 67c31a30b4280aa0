/*
 * Reports the outcome of a key connection: either the connected key or an error message.
 */
package com.brivevik.truesa.lockproviders.cliq;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;

public interface ConnectedDeviceCallback {
    void onSuccess(BleCliqKeyConnection device);
    void onError(String errorMessage);
}
