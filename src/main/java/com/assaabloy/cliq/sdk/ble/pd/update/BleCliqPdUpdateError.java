package com.assaabloy.cliq.sdk.ble.pd.update;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.backend.BackendError;
import com.assaabloy.cliq.sdk.error.CliqError;

public class BleCliqPdUpdateError extends CliqError<BleCliqPdUpdateError.Type> {
    public enum Type {
        BLE_DISCONNECTED,
        BLE_TIMEOUT,
        COMMAND_FAILED,
        NO_KEY,
        SERVER,
        UNLICENSED_MKS,
        UNKNOWN
    }

    public static final BleCliqPdUpdateError DEFAULT_ERROR = new BleCliqPdUpdateError(Type.UNKNOWN);

    public BleCliqPdUpdateError(Type type) {
        super(type, null, null);
    }

    /** The key answered a command with this code. */
    public BleCliqPdUpdateError(CliqAsicAcknowledgementCode response) {
        super(Type.COMMAND_FAILED, response, null);
    }

    /** The server refused; a refusal for an unlicensed master key system has its own type. */
    public BleCliqPdUpdateError(BackendError error) {
        super(error.isUnlicensedMks() ? Type.UNLICENSED_MKS : Type.SERVER, null, error);
    }
}
