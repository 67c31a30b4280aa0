/*
 * Sends the download LED on command to the key over BLE and ends the step from the reply. It runs
 * in the update chain after remote programming succeeds and before the success buzzer.
 */
package com.assaabloy.cliq.sdk.ble.pd.update;

import com.assaabloy.cliq.sdk.ble.pd.BleCliqPdOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class DownloadLedOnStep extends BleCliqPdOperationStep<BleCliqPdUpdateError, BleCliqPdUpdateOperation.UpdateOperationHelper> {
    private final Logger logger = new Logger(this, "DownloadLedOnStep");

    DownloadLedOnStep(final BleCliqPdUpdateOperation.UpdateOperationHelper operationHelper) {
        super(operationHelper);
    }

    /**
     * Only EXECUTED lets the chain go on to the success buzzer; other codes fail the step with
     * that code kept in the error.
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
        logger.debug("Writing Download LED on...");

        // The shared helper queues the command and calls back with a reply or a timeout.
        helper.enqueueBleCommand(helper.getBleCommandFactory().createLedDownloadOn(), this::handleResponse, this::handleTimeout);
    }

    /**
     * A missing reply fails the step with BLE_TIMEOUT.
     */
    private void handleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqPdUpdateError(BleCliqPdUpdateError.Type.BLE_TIMEOUT));
    }
}
