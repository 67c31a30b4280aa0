/*
 * Checks that the backend answers before any BLE session is opened, by asking for supported
 * versions. With a custom URL it queries that URL; otherwise it queries by the key's MKS id. The
 * content of the response is ignored: any answer succeeds, and a backend error fails with that
 * error.
 */
package com.assaabloy.cliq.sdk.ble.key.onlineopen;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.backend.BackendError;
import com.assaabloy.cliq.sdk.core.backend.remote.RpDiscoveryResponse;
import com.assaabloy.cliq.sdk.core.model.CliqKey;
import com.assaabloy.cliq.sdk.core.model.MksId;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class TestUrlStep extends BleCliqKeyOperationStep<BleCliqKeyOnlineOpenError, BleCliqKeyOnlineOpenOperation.OperationHelper> {

    private final Logger logger = new Logger(this, "TestUrlStep");

    TestUrlStep(BleCliqKeyOnlineOpenOperation.OperationHelper helper) {
        super(helper);
    }

    @Override
    protected void run() {
        CliqKey cliqKey = helper.getKey();
        // Without a key there is no MKS id to query, so the step fails with NO_KEY.
        if (cliqKey == null) {
            fail(new BleCliqKeyOnlineOpenError(BleCliqKeyOnlineOpenError.Type.NO_KEY));
            return;
        }
        MksId mksId = cliqKey.getMksId();
        // Reached before the session is opened, so a failure here needs no session close.
        queryVersions(mksId, response -> succeed(), this::failWithBackendError);
    }

    private void queryVersions(MksId mksId, Consumer<RpDiscoveryResponse> callback, Consumer<BackendError> errorCallback) {

        String customUrl = helper.getCustomUrl();
        if (customUrl == null) {
            helper.getConnection().getSupportedVersions(helper.getHandler(), mksId, callback, errorCallback);
        } else {
            helper.getConnection().getSupportedVersions(helper.getHandler(), customUrl, callback, errorCallback);
        }
    }

    private void failWithBackendError(BackendError error) {
        logger.warning("Backend error! " + error);
        fail(new BleCliqKeyOnlineOpenError(error));
    }

}
