/*
 * Error of a failed BLE firmware upgrade; UNKNOWN is one shared instance for failures with no more
 * specific type.
 */
package com.assaabloy.cliq.sdk.ble.key.firmwareupgrade;

public class BleCliqKeyBleFwUpgradeError extends AbstractBleCliqKeyBleFwUpgradeError {
    public static final BleCliqKeyBleFwUpgradeError UNKNOWN = new BleCliqKeyBleFwUpgradeError(Type.UNKNOWN);

    public BleCliqKeyBleFwUpgradeError(Type type) {
        super(type);
    }
}
