package com.assaabloy.cliq.sdk.ble.pd.update;

import com.assaabloy.cliq.sdk.ble.pd.BleCliqPdOperationStep;
import com.assaabloy.cliq.sdk.core.backend.BackendError;
import com.assaabloy.cliq.sdk.core.backend.remote.RpDiscoveryResponse;
import com.assaabloy.cliq.sdk.core.model.CliqKey;
import com.assaabloy.cliq.sdk.core.model.MksId;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

/**
 * Prepares the update by asking the server which versions it supports: checks that the helper
 * holds a key and that the backend answers a supported-versions request. The discovery response
 * itself is never read.
 */
class PrepareStep extends BleCliqPdOperationStep<BleCliqPdUpdateError, BleCliqPdUpdateOperation.UpdateOperationHelper> {

    private final Logger logger = new Logger(this, "RemoteProgrammingStep");

    PrepareStep(BleCliqPdUpdateOperation.UpdateOperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        CliqKey key = helper.getKey();

        if (key == null) {
            fail(new BleCliqPdUpdateError(BleCliqPdUpdateError.Type.NO_KEY));
        } else {
            // Only reaching the backend matters here, so the response is dropped and the step
            // simply succeeds.
            requestSupportedVersions(key.getMksId(), discoveryResponse -> succeed(), this::onBackendError);
        }
    }

    private void requestSupportedVersions(MksId mksId, Consumer<RpDiscoveryResponse> success, Consumer<BackendError> failure) {
        String pairingCode = helper.getPairingCode();

        // A pairing code, when present, is used for the lookup instead of the key's MKS id.
        if (pairingCode == null) {
            helper.getConnection().getSupportedVersions(helper.getHandler(), mksId, success, failure);
        } else {
            helper.getConnection().getSupportedVersions(helper.getHandler(), pairingCode, success, failure);
        }
    }

    private void onBackendError(BackendError e) {
        logger.warning("Backend error! " + e);
        fail(new BleCliqPdUpdateError(e));
    }
}
