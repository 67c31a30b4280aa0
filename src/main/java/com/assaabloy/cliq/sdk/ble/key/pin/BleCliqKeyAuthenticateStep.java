/*
 * Authenticates the open session in both directions: it sends the authentication command, then
 * checks the key's second authentication code against the session. The step succeeds only when
 * that code validates.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.AuthParser;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicSession;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class BleCliqKeyAuthenticateStep extends BleCliqKeyOperationStep<BleCliqKeyPinError, BleCliqKeyPinOperation<?>.PinOperationHelper> {

    private final Logger logger = new Logger(this, "AuthenticateBleSessionS");

    BleCliqKeyAuthenticateStep(BleCliqKeyPinOperation<?>.PinOperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        logger.debug("Authenticating session...");

        CliqAsicSession session = helper.getSession();

        helper.enqueueAsicCommand(helper.getAsicCommandFactory().createAuth(session), response -> {
            AuthParser parser = AuthParser.create(response);
            if (parser == null) {
                // An unreadable reply carrying AUTH_ERR becomes AUTHENTICATION_FAILED; any other
                // code is passed on unchanged.
                CliqAsicAcknowledgementCode c = response.getAcknowledgementCode();
                if (c == CliqAsicAcknowledgementCode.AUTH_ERR) {
                    fail(new BleCliqKeyPinError(BleCliqKeyPinError.Type.AUTHENTICATION_FAILED));
                } else {
                    fail(new BleCliqKeyPinError(c));
                }
                return;
            }

            // A readable reply is not enough: a code the session rejects also fails as
            // AUTHENTICATION_FAILED, the same type as a rejection by the key.
            if (session.validateAuthenticationCodeTwo(parser.getAuthenticationCodeTwo())) {
                succeed();
            } else {
                // The key authentication is bad!
                fail(new BleCliqKeyPinError(BleCliqKeyPinError.Type.AUTHENTICATION_FAILED));
            }
        }, this::onTimeout);
    }

    /**
     * A missing reply fails the step as BLE_TIMEOUT.
     */
    private void onTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyPinError(BleCliqKeyPinError.Type.BLE_TIMEOUT));
    }
}
