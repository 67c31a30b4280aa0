package com.assaabloy.cliq.sdk.ble.key.onlineopen;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.backend.BackendError;
import com.assaabloy.cliq.sdk.error.CliqError;

public class BleCliqKeyOnlineOpenError extends CliqError<BleCliqKeyOnlineOpenError.Type> {
    public enum Type {
        BLE_DISCONNECTED,
        BLE_TIMEOUT,
        COMMAND_FAILED,
        NO_KEY,
        SERVER,
        UNLICENSED_MKS,
        UNKNOWN
    }

    public static final BleCliqKeyOnlineOpenError DEFAULT_ERROR = new BleCliqKeyOnlineOpenError(Type.UNKNOWN);

    public BleCliqKeyOnlineOpenError(Type type) {
        super(type, null, null);
    }

    /** The key answered a command with this code. */
    public BleCliqKeyOnlineOpenError(CliqAsicAcknowledgementCode response) {
        super(Type.COMMAND_FAILED, response, null);
    }

    /** The server refused; a refusal for an unlicensed master key system has its own type. */
    public BleCliqKeyOnlineOpenError(BackendError error) {
        super(error.isUnlicensedMks() ? Type.UNLICENSED_MKS : Type.SERVER, null, error);
    }
}
