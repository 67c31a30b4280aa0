package com.assaabloy.cliq.sdk.ble.key.pin;

import android.content.Context;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyConnection;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperation;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.Step;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicSession;
import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey;
import com.assaabloy.cliq.sdk.core.cache.CliqCache;
import com.assaabloy.cliq.sdk.core.cache.KConnectStorage;
import com.assaabloy.cliq.sdk.core.model.PinCode;

import java.util.Date;
import java.util.Objects;

/**
 * An operation that authenticates a BLE session with the key's kConnect and then works with the
 * key's PIN. Subclasses chain the steps made here.
 */
public abstract class BleCliqKeyPinOperation<E> extends BleCliqKeyOperation {
    private final PinOperationHelper helper = new PinOperationHelper();
    private CliqAsicSession session;

    protected BleCliqKeyPinOperation(Context context, BleCliqKeyConnection connection) {
        super(context, connection);
    }

    public abstract E getError();

    @Override
    protected void innerStart() {
        session = null;
    }

    @Override
    protected void setErrorDisconnected() {
        helper.setError(new BleCliqKeyPinError(BleCliqKeyPinError.Type.BLE_DISCONNECTED));
    }

    protected PinOperationHelper pinHelper() {
        return helper;
    }

    /** The error a failed step left, or null when no step failed. */
    protected BleCliqKeyPinError failedStep() {
        return helper.getError();
    }

    /** Checks that the key is identified and has a kConnect, and sets up the session. */
    protected Step prepareStep() {
        return new PrepareStep(helper);
    }

    protected Step openSessionStep() {
        return new OpenBleSessionStep(helper);
    }

    /** Gets the key's random one, then authenticates the session. */
    protected Step authenticateStep() {
        return new SequenceStep(new InitializeBleSessionStep(helper), new BleCliqKeyAuthenticateStep(helper));
    }

    protected Step verifyPinStep(PinCode pinCode) {
        return new ValidatePinStep(helper, pinCode);
    }

    protected Step activateStep() {
        return new BleCliqKeyActivateStep(helper);
    }

    protected Step deactivateStep() {
        return new BleCliqKeyDeactivateStep(helper);
    }

    protected Step changePinStep(PinCode newPin) {
        return new SetPinStep(helper, newPin);
    }

    protected Step closeSessionStep() {
        return new BleCliqKeyCloseSessionStep(helper);
    }

    /** Closes the session after a failed step; the operation still fails. */
    protected Step abortStep() {
        return new BleCliqKeyCloseSessionStep(helper);
    }

    public class PinOperationHelper extends BaseHelper<BleCliqKeyPinError> {
        CliqAsicSession getSession() {
            return Objects.requireNonNull(session);
        }
    }

    private class PrepareStep extends BleCliqKeyOperationStep<BleCliqKeyPinError, PinOperationHelper> {
        PrepareStep(PinOperationHelper helper) {
            super(helper);
        }

        @Override
        protected void run() {
            BleCliqKey key = helper.getKey();
            if (key == null) {
                fail(new BleCliqKeyPinError(BleCliqKeyPinError.Type.NO_KEY));
                return;
            }
            CliqAesKey kConnect = new KConnectStorage(CliqCache.getInstance()).get(key.getCliqIdentity());
            if (kConnect == null) {
                // Without the key's kConnect no session can be authenticated; an update fetches it.
                fail(new BleCliqKeyPinError(BleCliqKeyPinError.Type.AUTHENTICATION_FAILED));
                return;
            }
            session = new CliqAsicSession(key.getCliqIdentity(), new Date(), kConnect);
            helper.startKeepAlive(key);
            succeed();
        }
    }

    /** Runs two steps as one. */
    private static class SequenceStep extends Step {
        private final Step first;
        private final Step second;

        SequenceStep(Step first, Step second) {
            this.first = first;
            this.second = second;
        }

        @Override
        protected void run() {
            first.runAll(() -> second.runAll(this::succeed, this::fail), this::fail);
        }
    }
}
