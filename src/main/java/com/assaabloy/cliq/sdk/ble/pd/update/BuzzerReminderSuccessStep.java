/*
 * Sends the buzzer reminder success command to the key over BLE and ends the step from the reply.
 * It is the last step on the success path, running after the download LED is switched on once
 * remote programming has succeeded.
 */
package com.assaabloy.cliq.sdk.ble.pd.update;

import com.assaabloy.cliq.sdk.ble.pd.BleCliqPdOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class BuzzerReminderSuccessStep extends BleCliqPdOperationStep<BleCliqPdUpdateError, BleCliqPdUpdateOperation.UpdateOperationHelper> {
    private final Logger logger = new Logger(this, "BuzzerReminderSuccessSt");

    BuzzerReminderSuccessStep(final BleCliqPdUpdateOperation.UpdateOperationHelper operationHelper) {
        super(operationHelper);
    }

    /**
     * EXECUTED is the only acknowledgement that succeeds; other codes are turned into an update
     * error that carries that code.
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
        logger.debug("Writing Buzzer reminder success...");

        // The helper queues the command; the step ends when one of the two callbacks fires.
        helper.enqueueBleCommand(helper.getBleCommandFactory().createBuzzerReminderSuccess(), this::handleResponse, this::handleTimeout);
    }

    /**
     * A missing reply fails the step with BLE_TIMEOUT.
     */
    private void handleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqPdUpdateError(BleCliqPdUpdateError.Type.BLE_TIMEOUT));
    }
}
