/*
 * Ends the PIN session: it stops the keep-alive, sends the close command and succeeds only when
 * the key answers EXECUTED.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class BleCliqKeyCloseSessionStep extends BleCliqKeyOperationStep<BleCliqKeyPinError, BleCliqKeyPinOperation<?>.PinOperationHelper> {

    private final Logger logger = new Logger(this, "CloseBleSessionStep");

    BleCliqKeyCloseSessionStep(BleCliqKeyPinOperation<?>.PinOperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        logger.debug("Closing session...");

        // The keep-alive stops before the close is sent and is not restarted if the close fails or
        // times out.
        helper.stopKeepAlive();
        helper.enqueueAsicCommand(helper.getAsicCommandFactory().createCloseBleSession(), response -> {
            if (response.getAcknowledgementCode() == CliqAsicAcknowledgementCode.EXECUTED) {
                succeed();
            } else {
                // Any other acknowledgement code fails the step, carrying that code into the pin
                // error.
                fail(new BleCliqKeyPinError(response.getAcknowledgementCode()));
            }
        }, this::onTimeout);
    }

    /**
     * No reply in time fails the step as BLE_TIMEOUT.
     */
    private void onTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyPinError(BleCliqKeyPinError.Type.BLE_TIMEOUT));
    }
}
