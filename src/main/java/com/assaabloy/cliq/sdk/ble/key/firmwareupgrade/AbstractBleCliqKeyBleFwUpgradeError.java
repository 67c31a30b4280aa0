package com.assaabloy.cliq.sdk.ble.key.firmwareupgrade;

import com.assaabloy.cliq.sdk.error.CliqError;

/**
 * An error of the OAD operations (init OAD, BLE firmware upgrade).
 */
public abstract class AbstractBleCliqKeyBleFwUpgradeError extends CliqError<AbstractBleCliqKeyBleFwUpgradeError.Type> {
    public enum Type {
        BLE_DISCONNECTED,
        STILL_BUSY,
        CHARACTERISTIC_NOT_READY,
        ENABLE_NOTIFICATION_FAILED,
        WRITE_HEADER_FAILED,
        UNKNOWN
    }

    protected AbstractBleCliqKeyBleFwUpgradeError(Type type) {
        super(type, null, null);
    }
}
