/*
 * First step of Online Open: it fails with NO_KEY when the helper has no identified key, so the
 * later steps can rely on having one.
 */
package com.assaabloy.cliq.sdk.ble.key.onlineopen;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;

/**
 * Online Open needs an identified key.
 */
class InitialStep extends BleCliqKeyOperationStep<BleCliqKeyOnlineOpenError, BleCliqKeyOnlineOpenOperation.OperationHelper> {
    InitialStep(BleCliqKeyOnlineOpenOperation.OperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        if (helper.getKey() == null) {
            fail(new BleCliqKeyOnlineOpenError(BleCliqKeyOnlineOpenError.Type.NO_KEY));
        } else {
            succeed();
        }
    }
}
