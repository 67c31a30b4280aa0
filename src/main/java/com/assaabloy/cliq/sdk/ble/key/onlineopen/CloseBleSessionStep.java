/*
 * Closes the key's BLE session. It first stops the keep-alive that the programming step started,
 * then sends the close-session command. The step succeeds only when the key acknowledges with
 * EXECUTED; any other acknowledgement fails with that code, and no reply in time fails with
 * BLE_TIMEOUT.
 */
package com.assaabloy.cliq.sdk.ble.key.onlineopen;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class CloseBleSessionStep extends BleCliqKeyOperationStep<BleCliqKeyOnlineOpenError, BleCliqKeyOnlineOpenOperation.OperationHelper> {

    private final Logger logger = new Logger(this, "CloseBleSessionStep");

    CloseBleSessionStep(BleCliqKeyOnlineOpenOperation.OperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        logger.debug("Closing session...");

        // Stopped before the close command is queued, so no keep-alive is left running once the
        // session ends.
        helper.stopKeepAlive();

        helper.enqueueAsicCommand(helper.getAsicCommandFactory().createCloseBleSession(), closeResponse -> {
            if (closeResponse.getAcknowledgementCode() == CliqAsicAcknowledgementCode.EXECUTED) {
                succeed();
            } else {
                // The key's acknowledgement code is carried in the error.
                fail(new BleCliqKeyOnlineOpenError(closeResponse.getAcknowledgementCode()));
            }
        }, this::onBleTimeout);
    }

    private void onBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyOnlineOpenError(BleCliqKeyOnlineOpenError.Type.BLE_TIMEOUT));
    }

}
