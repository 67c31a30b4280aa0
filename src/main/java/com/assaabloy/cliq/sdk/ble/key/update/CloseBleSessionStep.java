/*
 * Ends the key's BLE session. It stops the helper's keep-alive first, then sends a close-session
 * command and succeeds only if the key acknowledges it as EXECUTED. Any other acknowledgement
 * code, or a BLE timeout, fails the step with a BleCliqKeyUpdateError.
 */
package com.assaabloy.cliq.sdk.ble.key.update;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class CloseBleSessionStep extends BleCliqKeyOperationStep<BleCliqKeyUpdateError, BleCliqKeyUpdateOperation.UpdateHelper> {

    private final Logger logger = new Logger(this, "CloseBleSessionStep");

    CloseBleSessionStep(BleCliqKeyUpdateOperation.UpdateHelper operationHelper) {
        super(operationHelper);
    }

    @Override
    protected void run() {
        logger.debug("Closing session...");
        // Keep-alive is stopped before the close command is queued, so it stays stopped even if
        // the key rejects the command or never answers it.
        helper.stopKeepAlive();
        helper.enqueueAsicCommand(
                helper.getAsicCommandFactory().createCloseBleSession(),
                response -> {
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
