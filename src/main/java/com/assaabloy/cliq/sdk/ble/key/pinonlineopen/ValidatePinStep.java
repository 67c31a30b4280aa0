/*
 * Sends the PIN to the key in an auth-PIN command and maps the parsed reply to a result. A correct
 * PIN records the remaining tries on the key and succeeds. A disabled PIN marks the key blocked
 * and fails with PIN_BLOCKED, and a wrong PIN records the tries left and fails carrying that
 * count. Any other reply fails with its raw acknowledgement code, and a BLE timeout fails with
 * BLE_TIMEOUT.
 */
package com.assaabloy.cliq.sdk.ble.key.pinonlineopen;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.AuthPinParser;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicSession;
import com.assaabloy.cliq.sdk.core.model.PinCode;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class ValidatePinStep extends BleCliqKeyOperationStep<BleCliqKeyActivateOnlineOpenError, BleCliqKeyActivateOnlineOpenOperation.OperationHelper> {

    private final Logger logger = new Logger(this, "ValidatePinStep");
    private final PinCode pinCode;

    ValidatePinStep(BleCliqKeyActivateOnlineOpenOperation.OperationHelper helper, PinCode pinCode) {
        super(helper);
        this.pinCode = pinCode;
    }

    @Override
    protected void run() {
        logger.debug("Validating PIN...");
        // The auth-PIN command is built for whatever session the helper holds at the moment the
        // step runs.
        final CliqAsicSession session = helper.getSession();
        helper.enqueueAsicCommand(
                helper.getAsicCommandFactory().createAuthPin(session, pinCode),
                response -> {
                    AuthPinParser authPinParser = AuthPinParser.create(response);
                    // The checks run in this order, and a reply that matches none of them falls
                    // through to the acknowledgement-code failure.
                    if (authPinParser.isResponseOk()) {
                        helper.updateKey(k -> k.withNumPinTriesLeft(authPinParser.getNumTriesLeft()));
                        succeed();
                    } else if (authPinParser.isResponsePinDisabled()) {
                        logger.warning("PIN has been blocked.");
                        helper.updateKey(BleCliqKey::withPinBlocked);
                        fail(new BleCliqKeyActivateOnlineOpenError(BleCliqKeyActivateOnlineOpenError.Type.PIN_BLOCKED));
                    } else if (authPinParser.isResponseWrongPin()) {
                        final int numTriesLeft = authPinParser.getNumTriesLeft();
                        logger.warning("Wrong PIN entered. " + numTriesLeft + " tries left.");
                        // The tries count is written to the key before failing, so the key reports
                        // for example 2 tries left even though the step failed.
                        helper.updateKey(k -> k.withNumPinTriesLeft(numTriesLeft));
                        fail(new BleCliqKeyActivateOnlineOpenError(numTriesLeft));
                    } else {
                        fail(new BleCliqKeyActivateOnlineOpenError(response.getAcknowledgementCode()));
                    }
                },
                this::handleBleTimeout);
    }

    private void handleBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyActivateOnlineOpenError(BleCliqKeyActivateOnlineOpenError.Type.BLE_TIMEOUT));
    }

}
