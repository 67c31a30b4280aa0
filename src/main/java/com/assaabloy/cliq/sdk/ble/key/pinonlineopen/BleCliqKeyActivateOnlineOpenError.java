package com.assaabloy.cliq.sdk.ble.key.pinonlineopen;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.backend.BackendError;
import com.assaabloy.cliq.sdk.error.CliqError;

public class BleCliqKeyActivateOnlineOpenError extends CliqError<BleCliqKeyActivateOnlineOpenError.Type> {
    public enum Type {
        AUTHENTICATION_FAILED,
        BLE_DISCONNECTED,
        BLE_TIMEOUT,
        COMMAND_FAILED,
        NO_KEY,
        NO_K_CONNECT,
        PIN_BLOCKED,
        PIN_WRONG,
        SERVER,
        UNLICENSED_MKS,
        UNKNOWN
    }

    public static final BleCliqKeyActivateOnlineOpenError DEFAULT_ERROR = new BleCliqKeyActivateOnlineOpenError(Type.UNKNOWN);

    private int numTriesLeft = -1;

    public BleCliqKeyActivateOnlineOpenError(Type type) {
        super(type, null, null);
    }

    /** The key answered a command with this code. */
    public BleCliqKeyActivateOnlineOpenError(CliqAsicAcknowledgementCode response) {
        super(Type.COMMAND_FAILED, response, null);
    }

    /** The server refused; a refusal for an unlicensed master key system has its own type. */
    public BleCliqKeyActivateOnlineOpenError(BackendError error) {
        super(error.isUnlicensedMks() ? Type.UNLICENSED_MKS : Type.SERVER, null, error);
    }

    /** A wrong PIN, with the tries left. */
    public BleCliqKeyActivateOnlineOpenError(int numTriesLeft) {
        super(Type.PIN_WRONG, null, null);
        this.numTriesLeft = numTriesLeft;
    }

    public int getNumTriesLeft() {
        return numTriesLeft;
    }
}
