/*
 * Sends a request-presence command built from the session and stores the random-one value from the
 * reply in that same session before succeeding. An unparsable reply fails with its acknowledgement
 * code, and a timeout fails as BLE_TIMEOUT.
 */
package com.assaabloy.cliq.sdk.ble.key.pinonlineopen;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicResponse;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicSession;
import com.assaabloy.cliq.sdk.core.asic.ReqPresParser;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class InitializeSessionStep extends BleCliqKeyOperationStep<BleCliqKeyActivateOnlineOpenError,
        BleCliqKeyActivateOnlineOpenOperation.OperationHelper> {

    private final Logger logger = new Logger(this, "InitializeBleSessionSte");

    InitializeSessionStep(final BleCliqKeyActivateOnlineOpenOperation.OperationHelper helper) {
        super(helper);
    }

    /*
    <- ASIC_COMMAND: Request presence
    -> ASIC_RESPONSE: RandomOne
     */
    @Override
    protected void run() {
        logger.debug("Initializing session...");
        // The session is read once, so the command and the value stored in the callback use the
        // same instance.
        final CliqAsicSession session = helper.getSession();
        final CliqAsicCommand command = helper.getAsicCommandFactory().createReqPres(session);
        helper.enqueueAsicCommand(command, (Consumer<CliqAsicResponse>) response -> {
            final ReqPresParser parser = ReqPresParser.create(response);
            if (parser == null) {
                fail(new BleCliqKeyActivateOnlineOpenError(response.getAcknowledgementCode()));
            } else {
                // The value is kept only on this session object. The step returns nothing else,
                // and succeed() is reached only after it is set.
                session.setRandomOne(parser.getRandomOne());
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
