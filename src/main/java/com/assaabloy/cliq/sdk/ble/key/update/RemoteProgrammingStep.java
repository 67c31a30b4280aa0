/*
 * Drives a remote programming session between the backend and a CLIQ key. run() starts a session,
 * and each batch of key commands from the server is sent to the key one at a time. The key's
 * responses are collected and posted back with continueProgramming, and the cycle repeats until a
 * reply carries no commands. A CREATED reply may also carry a kConnect key, which is cached under
 * the key's identity. Every asynchronous callback checks helper.isDone first, so results that
 * arrive after the step has finished are dropped. Any unexpected HTTP code, backend error or BLE
 * timeout fails the step.
 */
package com.assaabloy.cliq.sdk.ble.key.update;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.assaabloy.cliq.sdk.ble.key.BleCliqKey;
import com.assaabloy.cliq.sdk.ble.key.BleCliqKeyOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicResponse;
import com.assaabloy.cliq.sdk.core.asic.crypto.CliqAesKey;
import com.assaabloy.cliq.sdk.core.backend.BackendError;
import com.assaabloy.cliq.sdk.core.backend.HttpResponseCode;
import com.assaabloy.cliq.sdk.core.backend.remote.RpResponse;
import com.assaabloy.cliq.sdk.core.backend.remote.RpRestException;
import com.assaabloy.cliq.sdk.core.cache.CliqCache;
import com.assaabloy.cliq.sdk.core.cache.KConnectStorage;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class RemoteProgrammingStep extends BleCliqKeyOperationStep<BleCliqKeyUpdateError, BleCliqKeyUpdateOperation.UpdateHelper> {
  private final Logger logger = new Logger(this, "RemoteProgrammingStep");
  private final Handler handler;
  /**
   * Cache of kConnect keys, indexed by the key's CLIQ identity, written when the server returns
   * one.
   */
  private final KConnectStorage storage;

  RemoteProgrammingStep(@NonNull BleCliqKeyUpdateOperation.UpdateHelper helper) {
    super(helper);
    handler = helper.getHandler();
    storage = new KConnectStorage(CliqCache.getInstance());
  }

  private void sendResponses(@NonNull String sessionId, @NonNull Collection<CliqAsicResponse> cliqResponses) {
    // isDone turns true once succeed or fail has run, for example after a BLE timeout, so a stale
    // callback must not post another round to the server.
    if (helper.isDone()) {
      return; // operation already finished, ignore late response
    }

    final BleCliqKey key = helper.getKey();
    if (key == null) {
      fail(new BleCliqKeyUpdateError(BleCliqKeyUpdateError.Type.NO_KEY));
      return;
    }

    logger.debug(String.format("Sending %d response(s) to server...", cliqResponses.size()));
    // Posts the collected responses under the same session id; a CREATED reply feeds its commands
    // back into sendCommands, which closes the loop.
    continueProgramming4(key, sessionId, cliqResponses, response -> {
      HttpResponseCode httpResponseCode = response.getHttpResponseCode();
      // Only CREATED continues the session here; OK or NO_CONTENT at this point go to
      // handleHttpError like any other code.
      if (httpResponseCode == HttpResponseCode.CREATED) {
        final CliqAesKey kConnect = response.getKConnect();
        if (kConnect != null) {
          storeKConnect(key, kConnect);
        }
        sendCommands(sessionId, response.getCliqCommands());

      } else {
        handleHttpError(httpResponseCode);
      }

    }, this::handleBackendError);
  }

  @Override
  protected void run() {
    logger.debug("Initiating update...");
    final BleCliqKey key = helper.getKey();
    if (key == null) {
      fail(new BleCliqKeyUpdateError(BleCliqKeyUpdateError.Type.NO_KEY));
      return;
    }
    // Keep-alive starts once per run, before the first backend call.
    helper.startKeepAlive(key);
    startProgramming4(key, response -> {
      HttpResponseCode httpResponseCode = response.getHttpResponseCode();
      // NO_CONTENT means the server has nothing to program, so the step succeeds without sending
      // anything to the key.
      if (httpResponseCode == HttpResponseCode.NO_CONTENT) {
        // containing no payload = done
        succeed();

      } else if (httpResponseCode == HttpResponseCode.OK) {
        // containing key commands
        sendCommands(response.getSessionId(), response.getCliqCommands());

      } else {
        handleHttpError(httpResponseCode);
      }

    }, this::handleBackendError);
  }

  private void sendCommands(@NonNull String sessionId, @NonNull Collection<CliqAsicCommand> commands) {
    // Copies the commands into a queue that sendNextCommand drains by polling; the response list
    // is sized for one response per command.
    sendNextCommand(sessionId, new LinkedList<>(commands), new ArrayList<>(commands.size()));
  }

  private void sendNextCommand(
      @NonNull String sessionId,
      @NonNull Queue<CliqAsicCommand> pendingCommands,
      @NonNull List<CliqAsicResponse> cliqResponses) {

    if (helper.isDone()) {
      return; // operation already finished, ignore late response
    }

    // Example: with three commands, three enqueue callbacks each add a response and recurse, then
    // the fourth poll returns null and the three responses go to sendResponses.
    final CliqAsicCommand cliqCommand = pendingCommands.poll();
    if (cliqCommand == null) {
      // The response list is empty only when the batch had no commands, so an empty batch ends the
      // session with success and no further round trip.
      if (cliqResponses.isEmpty()) {
        succeed();
      } else {
        sendResponses(sessionId, cliqResponses);
      }
      return;
    }
    logger.debug(String.format("Sending command to key... %s", cliqCommand));
    // A timeout fails the whole step; no further recursion happens, so the remaining commands are
    // never sent.
    helper.enqueueAsicCommand(cliqCommand, response -> {
      cliqResponses.add(response);
      sendNextCommand(sessionId, pendingCommands, cliqResponses);

    }, this::handleBleTimeout);
  }

  private void storeKConnect(BleCliqKey key, CliqAesKey kConnect) {
    logger.verbose("Received kConnect");
    storage.put(key.getCliqIdentity(), kConnect);
  }

  private void startProgramming4(
      @NonNull BleCliqKey key,
      @NonNull Consumer<RpResponse> onResponse,
      @NonNull Consumer<BackendError> onError) {

    String customUrl = helper.getCustomUrl();
    // A null custom URL selects the connection's default endpoint; otherwise the custom URL is
    // passed through.
    if (customUrl == null) {
      helper.getRpConnection().startProgramming(handler, key, onResponse, onError);
    } else {
      helper.getRpConnection().startProgramming(handler, key, customUrl, onResponse, onError);
    }
  }

  private void continueProgramming4(
      @NonNull BleCliqKey key,
      @NonNull String sessionId,
      @NonNull Collection<CliqAsicResponse> cliqResponses,
      @NonNull Consumer<RpResponse> onResponse,
      @NonNull Consumer<BackendError> onError) {

    String customUrl = helper.getCustomUrl();
    if (customUrl == null) {
      helper.getRpConnection().continueProgramming(handler, key, sessionId, cliqResponses, onResponse, onError);
    } else {
      helper.getRpConnection().continueProgramming(handler, key, sessionId, cliqResponses, customUrl, onResponse, onError);
    }
  }

  /**
   * Wraps the unexpected code in a BackendError so HTTP failures and transport failures reach fail
   * through the same path.
   */
  private void handleHttpError(@NonNull HttpResponseCode responseCode) {
    handleBackendError(new BackendError(
            "Update failed.",
            new RpRestException(
                    "Unexpected response code.",
                    responseCode)));
  }

  private void handleBackendError(@NonNull BackendError error) {
    logger.warning("Backend error! " + error);
    fail(new BleCliqKeyUpdateError(error));
  }

  private void handleBleTimeout() {
    logger.warning("BLE timeout!");
    fail(new BleCliqKeyUpdateError(BleCliqKeyUpdateError.Type.BLE_TIMEOUT));
  }
}
