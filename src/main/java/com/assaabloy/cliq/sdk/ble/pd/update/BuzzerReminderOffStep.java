/*
 * Sends the buzzer reminder off command to the key over BLE and ends the step from the reply. On
 * the success path of the update chain it follows the download LED blinking step and precedes the
 * error LED off step.
 */
package com.assaabloy.cliq.sdk.ble.pd.update;

import com.assaabloy.cliq.sdk.ble.pd.BleCliqPdOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class BuzzerReminderOffStep extends BleCliqPdOperationStep<BleCliqPdUpdateError, BleCliqPdUpdateOperation.UpdateOperationHelper> {
    private final Logger logger = new Logger(this, "BuzzerReminderOffStep");

    BuzzerReminderOffStep(final BleCliqPdUpdateOperation.UpdateOperationHelper operationHelper) {
        super(operationHelper);
    }

    /**
     * The step succeeds on EXECUTED alone. Every other acknowledgement code becomes the step's
     * error, keeping the code the key sent.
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
        logger.debug("Writing Buzzer reminder off...");

        // The shared helper queues the command and later calls back with a reply or a timeout.
        helper.enqueueBleCommand(helper.getBleCommandFactory().createBuzzerReminderOff(), this::handleResponse, this::handleTimeout);
    }

    /**
     * A timeout becomes a BLE_TIMEOUT error, distinct from a key rejection.
     */
    private void handleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqPdUpdateError(BleCliqPdUpdateError.Type.BLE_TIMEOUT));
    }
}
