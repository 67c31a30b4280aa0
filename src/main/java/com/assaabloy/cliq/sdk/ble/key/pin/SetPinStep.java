/*
 * Sends the SetConnectPin command, built from the shared session and the PIN given at
 * construction. On an EXECUTED acknowledgement it marks the key model as having a PIN set and then
 * succeeds. Any other acknowledgement fails the step with that code, and the timeout callback
 * fails it with BLE_TIMEOUT.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicSession;
import com.assaabloy.cliq.sdk.core.model.PinCode;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class SetPinStep extends BleCliqKeyOperationStep<BleCliqKeyPinError, BleCliqKeyPinOperation<?>.PinOperationHelper> {
    private final Logger logger = new Logger(this, "SetPinStep");
    /**
     * PIN to program, fixed at construction and used on every run of this step.
     */
    private final PinCode pinCode;

    SetPinStep(BleCliqKeyPinOperation<?>.PinOperationHelper helper, PinCode pinCode) {
        super(helper);
        this.pinCode = pinCode;
    }

    @Override
    protected void run() {
        logger.debug("Setting PIN...");
        CliqAsicSession session = helper.getSession();
        helper.enqueueAsicCommand(
                helper.getAsicCommandFactory().createSetConnectPin(session, pinCode),
                response -> {
                    if (response.getAcknowledgementCode() == CliqAsicAcknowledgementCode.EXECUTED) {
                        // The key model is updated before succeed(), so whatever runs next sees
                        // the PIN flagged as set; on failure the model is left unchanged.
                        helper.updateKey(BleCliqKey::withPinSet);
                        succeed();
                    } else {
                        fail(new BleCliqKeyPinError(response.getAcknowledgementCode()));
                    }
                },
                this::onBleTimeout
        );
    }

    private void onBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyPinError(BleCliqKeyPinError.Type.BLE_TIMEOUT));
    }
}
