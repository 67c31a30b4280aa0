/*
 * Sends the open-BLE-session command and turns the key's reply into the step's outcome: success
 * only on an EXECUTED acknowledgement, otherwise failure carrying the acknowledgement code
 * received, or BLE_TIMEOUT when the timeout callback fires.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class OpenBleSessionStep extends BleCliqKeyOperationStep<BleCliqKeyPinError, BleCliqKeyPinOperation<?>.PinOperationHelper> {
    private final Logger logger = new Logger(this, "OpenBleSessionStep");

    OpenBleSessionStep(BleCliqKeyPinOperation<?>.PinOperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        logger.debug("Opening session...");
        // Unlike the other PIN steps, this command is built without the shared session.
        helper.enqueueAsicCommand(
                helper.getAsicCommandFactory().createOpenBleSession(),
                response -> {
                    if (response.getAcknowledgementCode() == CliqAsicAcknowledgementCode.EXECUTED) {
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
