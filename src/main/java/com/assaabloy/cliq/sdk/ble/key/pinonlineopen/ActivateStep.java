/*
 * Sends the activation ASIC command for the current session. On a parsable reply it stores the
 * key-disabled time from that reply as the key's activation end and succeeds; otherwise it fails.
 */
package com.assaabloy.cliq.sdk.ble.key.pinonlineopen;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.SetActivationParser;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class ActivateStep extends BleCliqKeyOperationStep<BleCliqKeyActivateOnlineOpenError,
        BleCliqKeyActivateOnlineOpenOperation.OperationHelper> {
    private final Logger logger = new Logger(this, "ActivateStep");

    ActivateStep(final BleCliqKeyActivateOnlineOpenOperation.OperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        logger.debug("Activating...");
        final CliqAsicCommand command = helper.getAsicCommandFactory().createActivation(helper.getSession());
        helper.enqueueAsicCommand(command, response -> {
            final SetActivationParser parser = SetActivationParser.create(response);
            // A null parser means the reply could not be read as an activation result, and its
            // acknowledgement code becomes the error.
            if (parser == null) {
                fail(new BleCliqKeyActivateOnlineOpenError(response.getAcknowledgementCode()));
            } else {
                helper.updateKey(key -> key.withActivationEnd(parser.getKeyDisabledTime()));
                succeed();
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
