/*
 * Opens a BLE session on the key with an open-session command. An EXECUTED acknowledgement
 * succeeds, any other code fails the step carrying that code, and no reply fails it with
 * BLE_TIMEOUT.
 */
package com.assaabloy.cliq.sdk.ble.key.update;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class OpenBleSessionStep extends BleCliqKeyOperationStep<BleCliqKeyUpdateError, BleCliqKeyUpdateOperation.UpdateHelper> {

    private final Logger logger = new Logger(this, "OpenBleSessionStep");

    OpenBleSessionStep(BleCliqKeyUpdateOperation.UpdateHelper operationHelper) {
        super(operationHelper);
    }

    @Override
    protected void run() {
        logger.debug("Opening session...");
        helper.enqueueAsicCommand(
                helper.getAsicCommandFactory().createOpenBleSession(),
                response -> {
                    // Only EXECUTED counts as success; for any other result the received
                    // acknowledgement code is kept inside the error.
                    if (response.getAcknowledgementCode() == CliqAsicAcknowledgementCode.EXECUTED) {
                        succeed();
                    } else {
                        fail(new BleCliqKeyUpdateError(response.getAcknowledgementCode()));
                    }
                },
                this::handleBleTimeout);
    }

    private void handleBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyUpdateError(BleCliqKeyUpdateError.Type.BLE_TIMEOUT));
    }

}
