package com.assaabloy.cliq.sdk.ble.key;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;

/**
 * What a cylinder answered when the key tried to open it.
 */
public enum BleCliqCylinderOpenResult {
    OPENED,
    ACCESS_DENIED,
    FAILED;

    public static BleCliqCylinderOpenResult fromAcknowledgementCode(CliqAsicAcknowledgementCode code) {
        if (code == CliqAsicAcknowledgementCode.EXECUTED) {
            return OPENED;
        }
        return code == CliqAsicAcknowledgementCode.ACCESS_DENIED ? ACCESS_DENIED : FAILED;
    }
}
