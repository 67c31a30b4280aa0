/*
 * Authenticates the ASIC session by sending an auth command built from the session and checking
 * the authentication code two in the reply against that same session. A valid code lets the step
 * succeed. An AUTH_ERR acknowledgement and a code that fails validation both end as
 * AUTHENTICATION_FAILED. Other unparsable replies fail with their acknowledgement code, and a
 * timeout fails as BLE_TIMEOUT.
 */
package com.assaabloy.cliq.sdk.ble.key.pinonlineopen;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.AuthParser;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicResponse;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicSession;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class AuthenticateSessionStep extends BleCliqKeyOperationStep<BleCliqKeyActivateOnlineOpenError,
        BleCliqKeyActivateOnlineOpenOperation.OperationHelper> {

    private final Logger logger = new Logger(this, "AuthenticateBleSessionS");

    AuthenticateSessionStep(final BleCliqKeyActivateOnlineOpenOperation.OperationHelper helper) {
        super(helper);
    }

    /*
    <- ASIC_COMMAND: Authenticate
    -> ASIC_RESPONSE: authentication code two
    */
    @Override
    protected void run() {
        logger.debug("Authenticating session...");
        // The session is read once, so the command and the check in the callback use the same
        // instance.
        final CliqAsicSession session = helper.getSession();
        final CliqAsicCommand command = helper.getAsicCommandFactory().createAuth(session);
        helper.enqueueAsicCommand(command, (Consumer<CliqAsicResponse>) response -> {
            final AuthParser parser = AuthParser.create(response);
            if (parser == null) {
                // AUTH_ERR is mapped to the same AUTHENTICATION_FAILED type as a bad code two, so
                // callers see one kind of authentication failure.
                if (response.getAcknowledgementCode() == CliqAsicAcknowledgementCode.AUTH_ERR) {
                    fail(new BleCliqKeyActivateOnlineOpenError(
                            BleCliqKeyActivateOnlineOpenError.Type.AUTHENTICATION_FAILED));
                } else {
                    fail(new BleCliqKeyActivateOnlineOpenError(response.getAcknowledgementCode()));
                }
            } else {
                // A reply that parses is still rejected if its code two does not validate against
                // the session.
                if (session.validateAuthenticationCodeTwo(parser.getAuthenticationCodeTwo())) {
                    succeed();
                } else {
                    fail(new BleCliqKeyActivateOnlineOpenError(
                            BleCliqKeyActivateOnlineOpenError.Type.AUTHENTICATION_FAILED));
                }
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
