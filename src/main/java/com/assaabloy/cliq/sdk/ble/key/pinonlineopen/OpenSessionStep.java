/*
 * Sends an open-BLE-session command and succeeds only on an EXECUTED acknowledgement. Any other
 * code or a timeout fails the step.
 */
package com.assaabloy.cliq.sdk.ble.key.pinonlineopen;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicResponse;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class OpenSessionStep extends BleCliqKeyOperationStep<BleCliqKeyActivateOnlineOpenError,
        BleCliqKeyActivateOnlineOpenOperation.OperationHelper> {

    private final Logger logger = new Logger(this, "OpenBleSessionStep");

    OpenSessionStep(final BleCliqKeyActivateOnlineOpenOperation.OperationHelper helper) {
        super(helper);
    }

    /*
    <- ASIC_COMMAND: Open BLE session
    -> ASIC_RESPONSE: ACK
     */
    @Override
    protected void run() {
        logger.debug("Opening session...");
        // Unlike the presence and auth steps, this command is built without the session.
        final CliqAsicCommand command = helper.getAsicCommandFactory().createOpenBleSession();
        helper.enqueueAsicCommand(command, (Consumer<CliqAsicResponse>) response -> {
            if (response.getAcknowledgementCode() == CliqAsicAcknowledgementCode.EXECUTED) {
                succeed();
            } else {
                // The rejected acknowledgement code is passed through as the error.
                fail(new BleCliqKeyActivateOnlineOpenError(response.getAcknowledgementCode()));
            }
        }, this::onBleTimeout);
    }

    /**
     * A timeout is reported as the BLE_TIMEOUT type instead of an acknowledgement code.
     */
    private void onBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyActivateOnlineOpenError(BleCliqKeyActivateOnlineOpenError.Type.BLE_TIMEOUT));
    }
}
