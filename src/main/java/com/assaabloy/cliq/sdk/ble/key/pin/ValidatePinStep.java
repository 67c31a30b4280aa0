/*
 * Sends the AuthPin command with the given PIN and sorts the key's reply into four outcomes:
 * accepted, PIN blocked, wrong PIN, or another acknowledgement. The first three update the key
 * model through the helper, with the tries left or the blocked flag, before the step succeeds or
 * fails. Readers of the key afterwards therefore see the PIN state the key reported. Only the last
 * outcome leaves the model unchanged.
 */
package com.assaabloy.cliq.sdk.ble.key.pin;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.AuthPinParser;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicSession;
import com.assaabloy.cliq.sdk.core.model.PinCode;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class ValidatePinStep extends BleCliqKeyOperationStep<BleCliqKeyPinError, BleCliqKeyPinOperation<?>.PinOperationHelper> {
    private final Logger logger = new Logger(this, "ValidatePinStep");
    private final PinCode pinCode;

    ValidatePinStep(BleCliqKeyPinOperation<?>.PinOperationHelper helper, PinCode pinCode) {
        super(helper);
        this.pinCode = pinCode;
    }

    @Override
    protected void run() {
        logger.debug("Validating PIN...");
        CliqAsicSession session = helper.getSession();
        helper.enqueueAsicCommand(
                helper.getAsicCommandFactory().createAuthPin(session, pinCode),
                response -> {
                    AuthPinParser authPinParser = AuthPinParser.create(response);
                    // The checks are tested in this order: accepted, then disabled, then wrong
                    // PIN. A reply matching none of them falls through to the generic
                    // acknowledgement-code failure.
                    if (authPinParser.isResponseOk()) {
                        helper.updateKey(k -> k.withNumPinTriesLeft(authPinParser.getNumTriesLeft()));
                        succeed();
                    } else if (authPinParser.isResponsePinDisabled()) {
                        logger.warning("PIN has been blocked.");
                        helper.updateKey(BleCliqKey::withPinBlocked);
                        fail(new BleCliqKeyPinError(BleCliqKeyPinError.Type.PIN_BLOCKED));
                    } else if (authPinParser.isResponseWrongPin()) {
                        // The count is read once, so the log line, the key update and the error
                        // all carry the same number; for example, a reply with 2 tries left stores
                        // 2 on the key and fails with BleCliqKeyPinError(2).
                        int numTriesLeft = authPinParser.getNumTriesLeft();
                        logger.warning("Wrong PIN entered. " + numTriesLeft + " tries left.");
                        helper.updateKey( k -> k.withNumPinTriesLeft(numTriesLeft));
                        fail(new BleCliqKeyPinError(numTriesLeft));
                    } else {
                        fail(new BleCliqKeyPinError(response.getAcknowledgementCode()));
                    }
                },
                this::onBleTimeout
        );
    }

    private void onBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyPinError(BleCliqKeyPinError.Type.BLE_TIMEOUT));
    }
}
