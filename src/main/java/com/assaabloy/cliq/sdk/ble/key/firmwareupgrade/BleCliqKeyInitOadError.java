/*
 * Error of a failed init OAD; UNKNOWN is one shared instance for unclassified failures.
 */
package com.assaabloy.cliq.sdk.ble.key.firmwareupgrade;

public class BleCliqKeyInitOadError extends AbstractBleCliqKeyBleFwUpgradeError {
    public static final BleCliqKeyInitOadError UNKNOWN = new BleCliqKeyInitOadError(Type.UNKNOWN);

    public BleCliqKeyInitOadError(Type type) {
        super(type);
    }
}
