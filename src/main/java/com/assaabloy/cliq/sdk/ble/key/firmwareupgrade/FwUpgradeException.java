/*
 * Checked exception that carries an OAD error type, so code that catches it can build the matching
 * firmware upgrade error.
 */
package com.assaabloy.cliq.sdk.ble.key.firmwareupgrade;

public class FwUpgradeException extends Exception {
    private final AbstractBleCliqKeyBleFwUpgradeError.Type type;

    public FwUpgradeException(String message, AbstractBleCliqKeyBleFwUpgradeError.Type type) {
        super(message);
        this.type = type;
    }

    public AbstractBleCliqKeyBleFwUpgradeError.Type getType() {
        return type;
    }
}
