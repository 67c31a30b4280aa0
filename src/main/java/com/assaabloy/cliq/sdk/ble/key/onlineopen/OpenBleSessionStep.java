/*
 * Opens a BLE session on the key by sending the open-session command. It succeeds only on an
 * EXECUTED acknowledgement; any other code fails the step with that code, and no reply fails it
 * with BLE_TIMEOUT.
 */
package com.assaabloy.cliq.sdk.ble.key.onlineopen;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class OpenBleSessionStep extends BleCliqKeyOperationStep<BleCliqKeyOnlineOpenError, BleCliqKeyOnlineOpenOperation.OperationHelper> {

    private final Logger logger = new Logger(this, "OpenBleSessionStep");

    OpenBleSessionStep(BleCliqKeyOnlineOpenOperation.OperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        logger.debug("Opening session...");

        helper.enqueueAsicCommand(helper.getAsicCommandFactory().createOpenBleSession(), openResponse -> {
            if (openResponse.getAcknowledgementCode() == CliqAsicAcknowledgementCode.EXECUTED) {
                succeed();
            } else {
                // A rejected open leaves no session to close, and the flow has no failure branch
                // here.
                fail(new BleCliqKeyOnlineOpenError(openResponse.getAcknowledgementCode()));
            }
        }, this::onBleTimeout);
    }

    private void onBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyOnlineOpenError(BleCliqKeyOnlineOpenError.Type.BLE_TIMEOUT));
    }

}
