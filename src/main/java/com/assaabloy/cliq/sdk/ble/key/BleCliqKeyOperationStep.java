package com.assaabloy.cliq.sdk.ble.key;

import com.assaabloy.cliq.sdk.core.Step;

/**
 * A step of a key operation. A failing step records its error in the operation's helper unless
 * an earlier step already has.
 */
public abstract class BleCliqKeyOperationStep<E, H extends BleCliqKeyOperation.BaseHelper<E>> extends Step {
    protected final H helper;

    protected BleCliqKeyOperationStep(H helper) {
        this.helper = helper;
    }

    protected void fail(E error) {
        if (helper.getError() == null) {
            helper.setError(error);
        }
        fail();
    }
}
