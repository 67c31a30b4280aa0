/*
 * Sends the buzzer reminder failure command to the key over BLE and ends the step from the key's
 * reply. In the update chain it runs in both failure branches, after the error LED is lit and just
 * before the operation fails.
 */
package com.assaabloy.cliq.sdk.ble.pd.update;

import com.assaabloy.cliq.sdk.ble.pd.BleCliqPdOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class BuzzerReminderFailureStep extends BleCliqPdOperationStep<BleCliqPdUpdateError, BleCliqPdUpdateOperation.UpdateOperationHelper> {
    private final Logger logger = new Logger(this, "BuzzerReminderFailureSt");

    BuzzerReminderFailureStep(final BleCliqPdUpdateOperation.UpdateOperationHelper operationHelper) {
        super(operationHelper);
    }

    /**
     * Only an EXECUTED acknowledgement counts as success. Any other code is wrapped in the update
     * error, so the caller can see what the key returned.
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
        logger.debug("Writing Buzzer reminder failure...");

        // Queued through the shared helper; handleResponse or handleTimeout then ends the step.
        helper.enqueueBleCommand(helper.getBleCommandFactory().createBuzzerReminderFailure(), this::handleResponse, this::handleTimeout);
    }

    /**
     * No reply in time fails the step with BLE_TIMEOUT rather than an acknowledgement code.
     */
    private void handleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqPdUpdateError(BleCliqPdUpdateError.Type.BLE_TIMEOUT));
    }
}
