/*
 * Sends the error LED off command to the key over BLE and ends the step from the reply. On the
 * success path it follows the buzzer reminder off step and runs just before remote programming.
 */
package com.assaabloy.cliq.sdk.ble.pd.update;

import com.assaabloy.cliq.sdk.ble.pd.BleCliqPdOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class ErrorLedOffStep extends BleCliqPdOperationStep<BleCliqPdUpdateError, BleCliqPdUpdateOperation.UpdateOperationHelper> {
    private final Logger logger = new Logger(this, "ErrorLedOffStep");

    ErrorLedOffStep(final BleCliqPdUpdateOperation.UpdateOperationHelper operationHelper) {
        super(operationHelper);
    }

    /**
     * EXECUTED means success; any other acknowledgement code fails the step, and the error carries
     * that code.
     */
    private void handleResponse(final CliqBleResponse response) {
        final CliqAsicAcknowledgementCode responseCode = response.getResponseCode();
        if (responseCode == CliqAsicAcknowledgementCode.EXECUTED) {
            succeed();
        } else {
            fail(new BleCliqPdUpdateError(responseCode));
        }
    }

    @Override
    protected void run() {
        logger.debug("Writing Error LED off...");

        // Queued through the shared helper, whose reply or timeout callback ends the step.
        helper.enqueueBleCommand(helper.getBleCommandFactory().createLedErrorOff(), this::handleResponse, this::handleTimeout);
    }

    /**
     * A BLE timeout fails the step with BLE_TIMEOUT.
     */
    private void handleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqPdUpdateError(BleCliqPdUpdateError.Type.BLE_TIMEOUT));
    }
}
