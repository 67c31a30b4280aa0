package com.assaabloy.cliq.sdk.ble.pd;

import com.assaabloy.cliq.sdk.core.Step;

/**
 * A step of a PD operation. A failing step records its error unless an earlier step already has.
 */
public abstract class BleCliqPdOperationStep<E, H extends BleCliqPdOperation.BaseHelper<E>> extends Step {
    protected final H helper;

    protected BleCliqPdOperationStep(H helper) {
        this.helper = helper;
    }

    protected void fail(E error) {
        if (helper.getError() == null) {
            helper.setError(error);
        }
        fail();
    }
}
