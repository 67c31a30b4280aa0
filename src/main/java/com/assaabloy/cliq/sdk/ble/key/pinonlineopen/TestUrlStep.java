/*
 * Checks that the remote-programming backend answers for the current key by requesting its
 * supported versions. The reply content is not inspected, so any successful answer lets the step
 * succeed and any backend error fails it.
 */
package com.assaabloy.cliq.sdk.ble.key.pinonlineopen;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.backend.BackendError;
import com.assaabloy.cliq.sdk.core.backend.remote.RpDiscoveryResponse;
import com.assaabloy.cliq.sdk.core.model.CliqKey;
import com.assaabloy.cliq.sdk.core.model.MksId;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class TestUrlStep extends BleCliqKeyOperationStep<BleCliqKeyActivateOnlineOpenError, BleCliqKeyActivateOnlineOpenOperation.OperationHelper> {

    private final Logger logger = new Logger(this, "TestUrlStep");

    TestUrlStep(BleCliqKeyActivateOnlineOpenOperation.OperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        final CliqKey key = helper.getKey();
        // Without a key there is no MKS id to query, so the step fails with NO_KEY.
        if (key == null) { fail(new BleCliqKeyActivateOnlineOpenError(BleCliqKeyActivateOnlineOpenError.Type.NO_KEY)); return; }

        checkSupportedVersions(key.getMksId(), response -> succeed(), this::handleBackendError);
    }

    /**
     * When the helper holds a qualifier, the query uses it instead of the key's MKS id, and mksId
     * is then unused.
     */
    private void checkSupportedVersions(final MksId mksId, Consumer<RpDiscoveryResponse> onSuccess, Consumer<BackendError> onError) {
        String qualifier = helper.getQualifier();
        if (qualifier == null) {
            helper.getRpConnection().getSupportedVersions(helper.getHandler(), mksId, onSuccess, onError);
        } else {
            helper.getRpConnection().getSupportedVersions(helper.getHandler(), qualifier, onSuccess, onError);
        }
    }

    private void handleBackendError(BackendError e) {
        logger.warning("Backend error! " + e);
        fail(new BleCliqKeyActivateOnlineOpenError(e));
    }
}
