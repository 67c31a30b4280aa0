/*
 * First PD update step: it fails with NO_KEY when the helper has no key, so later steps can rely
 * on one, and otherwise succeeds to the next step.
 */
package com.assaabloy.cliq.sdk.ble.pd.update;

import com.assaabloy.cliq.sdk.ble.pd.BleCliqPdOperationStep;

/**
 * Updates need an identified PD.
 */
class InitialStep extends BleCliqPdOperationStep<BleCliqPdUpdateError, BleCliqPdUpdateOperation.UpdateOperationHelper> {
    InitialStep(BleCliqPdUpdateOperation.UpdateOperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        if (helper.getKey() == null) {
            fail(new BleCliqPdUpdateError(BleCliqPdUpdateError.Type.NO_KEY));
        } else {
            succeed();
        }
    }
}
