/*
 * Relays remote programming between the backend and the key. startProgramming answers NO_CONTENT,
 * which means nothing to do, or OK with a session id and commands. Each batch of commands is sent
 * to the key one at a time and the replies are collected. The replies are then posted with
 * continueProgramming, whose CREATED answer brings the next batch and possibly a kConnect key to
 * store. The loop ends when a batch is empty. A keep-alive runs from the start;
 * CloseBleSessionStep stops it. Any other HTTP code or a backend error fails the step.
 */
package com.assaabloy.cliq.sdk.ble.key.onlineopen;

import android.os.Handler;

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

class RemoteProgrammingStep extends BleCliqKeyOperationStep<BleCliqKeyOnlineOpenError, BleCliqKeyOnlineOpenOperation.OperationHelper> {

    private final Logger logger = new Logger(this, "RemoteProgrammingStep");

    /**
     * The helper's handler is passed to every backend call; callbacks are delivered through it.
     */
    private final Handler handler;

    RemoteProgrammingStep(BleCliqKeyOnlineOpenOperation.OperationHelper helper) {
        super(helper);
        this.handler = helper.getHandler();
    }

    private void sendResponsesToServer(String sessionId, Collection<CliqAsicResponse> responses) {

        // Stops the loop once the operation has ended, for example through a BLE disconnect.
        if (helper.isDone()) {
            return;
        }

        BleCliqKey cliqKey = helper.getKey();
        // The key is looked up again on every round, so a missing key fails with NO_KEY at any
        // point.
        if (cliqKey == null) {
            fail(new BleCliqKeyOnlineOpenError(BleCliqKeyOnlineOpenError.Type.NO_KEY));
            return;
        }

        // Send responses...
        logger.debug(String.format("Sending %d response(s) to server...", responses.size()));
        continueProgramming2(cliqKey, sessionId, responses, continueResponse -> {
            HttpResponseCode responseCode = continueResponse.getHttpResponseCode();
            // Only CREATED continues the loop; a kConnect key in the reply is stored before the
            // next batch is sent.
            if (responseCode == HttpResponseCode.CREATED) {

                // Sync kConnect!
                CliqAesKey kConnectKey = continueResponse.getKConnect();
                if (kConnectKey != null) {
                    storeKConnect(cliqKey, kConnectKey);
                }

                // An empty command list ends the step successfully through sendNextCommand.
                sendCommands(sessionId, continueResponse.getCliqCommands());
            } else {
                failWithResponseCode(responseCode);
            }
        }, this::failWithBackendError);
    }

    @Override
    protected void run() {

        // Read data from key and send to program...
        logger.debug("Initiating update...");

        BleCliqKey cliqKey = helper.getKey();
        if (cliqKey == null) {
            fail(new BleCliqKeyOnlineOpenError(BleCliqKeyOnlineOpenError.Type.NO_KEY));
            return;
        }

        // Start keep-alive while sending data to server
        // the entire time.
        helper.startKeepAlive(cliqKey);

        startProgramming2(cliqKey, response -> {
            HttpResponseCode responseCode = response.getHttpResponseCode();
            if (responseCode == HttpResponseCode.NO_CONTENT) {
                // No more data - success!
                succeed();
            } else if (responseCode == HttpResponseCode.OK) {
                // Send commands
                sendCommands(response.getSessionId(), response.getCliqCommands());
            } else {
                failWithResponseCode(responseCode);
            }
        }, this::failWithBackendError);
    }

    private void sendCommands(String sessionId, Collection<CliqAsicCommand> commands) {
        // Send commands...
        Queue queue = new LinkedList(commands);
        List<CliqAsicResponse> responses = new ArrayList<>(commands.size());
        sendNextCommand(sessionId, queue, responses);
    }

    /**
     * Recursive loop: each key reply is appended and triggers the next poll, so replies stay in
     * command order. Example: three commands give three queued BLE commands, then a list of three
     * replies sent to the server.
     */
    private void sendNextCommand(String sessionId, Queue<CliqAsicCommand> queue, List<CliqAsicResponse> responses) {

        if (helper.isDone()) {
            return;
        }

        // Send commands to BLE...
        CliqAsicCommand nextCommand = queue.poll();
        if (nextCommand == null) {
            // Each command adds exactly one reply, so the list is empty only when the batch had no
            // commands at all.
            if (responses.isEmpty()) {
                // I.e. never received any commands from server.
                succeed();
            } else {
                // No commands left - send the collected responses.
                sendResponsesToServer(sessionId, responses);
            }
            return;
        }

        logger.debug(String.format("Sending command to key... %s", nextCommand));
        helper.enqueueAsicCommand(nextCommand, response -> {

            // Add response to list...
            responses.add(response);

            // Move on to next command...
            sendNextCommand(sessionId, queue, responses);

        }, this::onBleTimeout);
    }

    private void storeKConnect(BleCliqKey cliqKey, CliqAesKey kConnectKey) {
        logger.verbose("Received kConnect");
        CliqCache cache = CliqCache.getInstance();
        // Stored in the CliqCache singleton under the key's identity.
        new KConnectStorage(cache).put(cliqKey.getCliqIdentity(), kConnectKey);
    }


    /**
     * Picks the custom-URL overload when a custom URL is set, otherwise the default endpoint.
     */
    private void startProgramming2(BleCliqKey cliqKey, Consumer<RpResponse> callback, Consumer<BackendError> errorCallback) {

        String customUrl = helper.getCustomUrl();
        if (customUrl == null) {
            helper.getConnection().startProgramming(handler, cliqKey, callback, errorCallback);
        } else {
            helper.getConnection().startProgramming(handler, cliqKey, customUrl, callback, errorCallback);
        }
    }

    /**
     * Same choice of endpoint as startProgramming2, passing the session id and the collected
     * replies.
     */
    private void continueProgramming2(BleCliqKey cliqKey, String sessionInfo, Collection<CliqAsicResponse> cliqAsicResponses, Consumer<RpResponse> callback, Consumer<BackendError> errorCallback) {

        String customUrl = helper.getCustomUrl();
        if (customUrl == null) {
            helper.getConnection().continueProgramming(handler, cliqKey, sessionInfo, cliqAsicResponses, callback, errorCallback);
        } else {
            helper.getConnection().continueProgramming(handler, cliqKey, sessionInfo, cliqAsicResponses, customUrl, callback, errorCallback);
        }
    }

    private void failWithResponseCode(HttpResponseCode httpResponseCode) {
        // Wraps an unexpected HTTP code in a BackendError, so both failure paths produce the same
        // kind of error.
        BackendError error = new BackendError("Online Open failed.", new RpRestException("Unexpected response code.", httpResponseCode, null));
        failWithBackendError(error);
    }

    private void failWithBackendError(BackendError backendError) {
        logger.warning("Backend error! " + backendError);
        fail(new BleCliqKeyOnlineOpenError(backendError));
    }

    /**
     * No reply from the key in time fails the step with BLE_TIMEOUT.
     */
    private void onBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyOnlineOpenError(BleCliqKeyOnlineOpenError.Type.BLE_TIMEOUT));
    }

}
