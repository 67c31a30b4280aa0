package com.assaabloy.cliq.sdk.ble.pd.update;

/**
 * Prepares the update by asking the server which versions it supports (RemoteProgrammingStep2).
 */
class PrepareStep extends RemoteProgrammingStep2 {
    PrepareStep(BleCliqPdUpdateOperation.UpdateOperationHelper helper) {
        super(helper);
    }
}
