/*
 * First update step: it fails with NO_KEY unless the helper holds a key whose firmware version is
 * known, and otherwise succeeds to the next chained step.
 */
package com.assaabloy.cliq.sdk.ble.key.update;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;

/**
 * Updates need an identified key whose firmware version was read.
 */
class CheckVersionStep extends BleCliqKeyOperationStep<BleCliqKeyUpdateError, BleCliqKeyUpdateOperation.UpdateHelper> {
    CheckVersionStep(BleCliqKeyUpdateOperation.UpdateHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        BleCliqKey key = helper.getKey();
        // The null key is tested first, so getFirmwareVersion is never called on null.
        if (key == null || key.getFirmwareVersion() == null) {
            fail(new BleCliqKeyUpdateError(BleCliqKeyUpdateError.Type.NO_KEY));
        } else {
            succeed();
        }
    }
}
