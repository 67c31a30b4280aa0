/*
 * Checks that the remote programming backend is reachable by requesting its supported versions.
 * With a custom URL the request goes to that URL; without one it is addressed by the key's MKS id.
 * Any response succeeds the step, and a backend error fails it.
 */
package com.assaabloy.cliq.sdk.ble.key.update;

import androidx.annotation.NonNull;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.backend.BackendError;
import com.assaabloy.cliq.sdk.core.backend.remote.RpDiscoveryResponse;
import com.assaabloy.cliq.sdk.core.model.CliqKey;
import com.assaabloy.cliq.sdk.core.model.MksId;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

class TestUrlStep extends BleCliqKeyOperationStep<BleCliqKeyUpdateError, BleCliqKeyUpdateOperation.UpdateHelper> {
  private final Logger logger = new Logger(this, "TestUrlStep");

  TestUrlStep(@NonNull BleCliqKeyUpdateOperation.UpdateHelper helper) {
    super(helper);
  }

  @Override
  protected void run() {
    final CliqKey key = helper.getKey();
    if (key == null) {
      fail(new BleCliqKeyUpdateError(BleCliqKeyUpdateError.Type.NO_KEY));
      return;
    }

    // The discovery response is not inspected; receiving any response at all is what counts as
    // success.
    requestSupportedVersions(key.getMksId(), response -> succeed(), this::handleBackendError);
  }

  private void requestSupportedVersions(
          @NonNull MksId mksId,
          @NonNull Consumer<RpDiscoveryResponse> onResponse,
          @NonNull Consumer<BackendError> onError) {

    String customUrl = helper.getCustomUrl();
    // Only the default-endpoint request carries the MKS id; the custom-URL variant takes the URL
    // instead.
    if (customUrl == null) {
      helper.getRpConnection().getSupportedVersions(helper.getHandler(), mksId, onResponse, onError);
    } else {
      helper.getRpConnection().getSupportedVersions(helper.getHandler(), customUrl, onResponse, onError);
    }
  }

  private void handleBackendError(@NonNull BackendError error) {
    logger.warning("Backend error! " + error);
    fail(new BleCliqKeyUpdateError(error));
  }
}
