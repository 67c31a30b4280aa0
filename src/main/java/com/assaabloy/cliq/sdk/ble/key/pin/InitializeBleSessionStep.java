/*
 * Sends the ReqPres command built from the operation's shared session and, when the key's reply
 * can be parsed, stores its first random value in that session before succeeding; otherwise the
 * step fails with the reply's acknowledgement code, or with BLE_TIMEOUT if the timeout callback
 * fires.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicSession;
import com.assaabloy.cliq.sdk.core.asic.ReqPresParser;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class InitializeBleSessionStep extends BleCliqKeyOperationStep<BleCliqKeyPinError, BleCliqKeyPinOperation<?>.PinOperationHelper> {
    private final Logger logger = new Logger(this, "InitializeBleSessionSte");

    InitializeBleSessionStep(BleCliqKeyPinOperation<?>.PinOperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        logger.debug("Initializing session...");
        CliqAsicSession session = helper.getSession();
        helper.enqueueAsicCommand(
                helper.getAsicCommandFactory().createReqPres(session),
                response -> {
                    ReqPresParser reqPresParser = ReqPresParser.create(response);

                    // When ReqPresParser.create yields null, the step fails with the reply's
                    // acknowledgement code and the session is left untouched.
                    if (reqPresParser == null) {
                        fail(new BleCliqKeyPinError(response.getAcknowledgementCode()));
                    } else {
                        // The value is written into the same session object that
                        // helper.getSession() hands to other steps, so steps run after this one
                        // see it.
                        session.setRandomOne(reqPresParser.getRandomOne());
                        succeed();
                    }
                },
                this::onBleTimeout
        );
    }

    /**
     * Passed as the third callback to enqueueAsicCommand; it fails with the BLE_TIMEOUT type
     * instead of an acknowledgement code, because no reply exists to take one from.
     */
    private void onBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyPinError(BleCliqKeyPinError.Type.BLE_TIMEOUT));
    }
}
