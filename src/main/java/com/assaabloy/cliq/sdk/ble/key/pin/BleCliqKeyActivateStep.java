/*
 * Sends the activation command for the current session and stores, on the key, the activation end
 * reported in the key's reply.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.SetActivationParser;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class BleCliqKeyActivateStep extends BleCliqKeyOperationStep<BleCliqKeyPinError, BleCliqKeyPinOperation<?>.PinOperationHelper> {

    private final Logger logger = new Logger(this, "ActivateStep");

    BleCliqKeyActivateStep(BleCliqKeyPinOperation<?>.PinOperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        logger.debug("Activating...");

        CliqAsicCommand activate =
                helper.getAsicCommandFactory().createActivation(helper.getSession());
        helper.enqueueAsicCommand(activate, (response) -> {
            SetActivationParser parser = SetActivationParser.create(response);
            // A reply the parser cannot read fails the step with the reply's acknowledgement code.
            if (parser == null) {
                fail(new BleCliqKeyPinError(response.getAcknowledgementCode()));
                return;
            }

            // The disabled time from the reply becomes the stored key's activation end.
            helper.updateKey(key -> key.withActivationEnd(parser.getKeyDisabledTime()));
	        succeed();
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
