/*
 * Relays a remote-programming exchange between the backend and the key. run starts the exchange.
 * Each OK or CREATED reply's commands are sent to the key one at a time, and the key's responses
 * are collected and posted back with continueProgramming3. This repeats until the backend answers
 * NO_CONTENT or a round brings no commands. Both backend calls pick an overload by whether the
 * helper holds a qualifier, and a kConnect in a CREATED reply is stored against the key's
 * identity. An unexpected status, a backend error, a BLE timeout or a missing key fails the step.
 */
package com.assaabloy.cliq.sdk.ble.key.pinonlineopen;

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
import java.util.Locale;
import java.util.Queue;

class RemoteProgrammingStep extends BleCliqKeyOperationStep<BleCliqKeyActivateOnlineOpenError, BleCliqKeyActivateOnlineOpenOperation.OperationHelper> {

    private final Logger logger = new Logger(this, "RemoteProgrammingStep");
    /**
     * Handler passed to every backend call, taken from the operation helper.
     */
    private final Handler handler;
    /**
     * kConnect values are written into the shared CliqCache through this storage, keyed by the
     * key's identity.
     */
    private final KConnectStorage connectStorage;

    RemoteProgrammingStep(BleCliqKeyActivateOnlineOpenOperation.OperationHelper operationHelper) {
        super(operationHelper);
        this.handler = operationHelper.getHandler();
        this.connectStorage = new KConnectStorage(CliqCache.getInstance());
    }

    @Override
    protected void run() {
        logger.debug("Initiating update...");
        final BleCliqKey key = helper.getKey();
        if (key == null) { fail(new BleCliqKeyActivateOnlineOpenError(BleCliqKeyActivateOnlineOpenError.Type.NO_KEY)); return; }
        // Keep-alive starts before the first backend request, and this step never stops it, so it
        // stays on for the whole relay loop.
        helper.startKeepAlive(key);
        startProgramming3(key,
                response -> {
                    HttpResponseCode httpResponseCode = response.getHttpResponseCode();
                    // NO_CONTENT means the backend has nothing to program, so the step succeeds
                    // without sending anything to the key.
                    if (httpResponseCode == HttpResponseCode.NO_CONTENT) {
                        succeed();
                    } else if (httpResponseCode == HttpResponseCode.OK) {
                        // New commands to relay to the key
                        sendCommands(
                                response.getSessionId(),
                                response.getCliqCommands());
                    } else {
                        // Any other code here, including CREATED, is turned into a BackendError.
                        handleUnexpectedResponse(httpResponseCode);
                    }
                },
                this::handleBackendError);
    }

    /**
     * The commands are copied into a new queue so that polling leaves the backend's collection
     * untouched, and the response list is sized to match; the session id from the reply is carried
     * as qualifier.
     */
    private void sendCommands(String qualifier, Collection<CliqAsicCommand> commands) {
        sendNextCommand(qualifier, new LinkedList<>(commands), new ArrayList<>(commands.size()));
    }

    /**
     * Commands go out strictly one after another: each reply callback appends its response and
     * recurses, so the next command is only queued once the previous one has answered. With
     * commands A and B, responses becomes [rA, rB] before sendResponses runs.
     */
    private void sendNextCommand(
            String qualifier,
            Queue<CliqAsicCommand> commandQueue,
            List<CliqAsicResponse> responses) {
        // If the helper reports the operation done, the method returns without sending or
        // reporting anything, so a late reply cannot drive a finished step.
        if (helper.isDone()) { return; }
        final CliqAsicCommand nextCommand = commandQueue.poll();
        if (nextCommand == null) {
            // Responses can only be empty when the round had no commands at all, so the step
            // succeeds instead of posting an empty batch.
            if (responses.isEmpty()) { succeed(); }
            else { sendResponses(qualifier, responses); }
        } else {
            logger.debug( String.format("Sending command to key... %s", nextCommand) );
            helper.enqueueAsicCommand(nextCommand,
                    response -> {
                        responses.add(response);
                        sendNextCommand(qualifier, commandQueue, responses);
                    }, this::handleBleTimeout);
        }
    }

    /**
     * Posts the collected key responses and, on CREATED, starts a new round with the commands the
     * reply carries. The key is read again here because the helper may no longer hold one after
     * the BLE exchange.
     */
    private void sendResponses(String qualifier, Collection<CliqAsicResponse> responses) {
        if (helper.isDone()) { return; }
        final BleCliqKey key = helper.getKey();
        if (key == null) { fail(new BleCliqKeyActivateOnlineOpenError(BleCliqKeyActivateOnlineOpenError.Type.NO_KEY)); return; }
        logger.debug(String.format(Locale.ROOT, "Sending %d response(s) to server...", responses.size()));
        continueProgramming3(key, qualifier, responses,
                response -> {
                    HttpResponseCode httpResponseCode = response.getHttpResponseCode();
                    if (httpResponseCode == HttpResponseCode.CREATED) {
                        CliqAesKey kConnectBytes = response.getKConnect();
                        // kConnect is stored before the next round is sent; a reply without it
                        // leaves any stored value as it is.
                        if (kConnectBytes != null) { storeKConnect(key, kConnectBytes); }
                        sendCommands(qualifier, response.getCliqCommands());
                    } else {
                        handleUnexpectedResponse(httpResponseCode);
                    }
                },
                this::handleBackendError);
    }

    private void storeKConnect(BleCliqKey key, CliqAesKey kConnectBytes) {
        logger.verbose("Received kConnect");
        connectStorage.put(key.getCliqIdentity(), kConnectBytes);
    }

    /**
     * Uses the startProgramming overload without a qualifier when the helper has none, and
     * otherwise passes the qualifier along.
     */
    private void startProgramming3(BleCliqKey key, Consumer<RpResponse> onSuccess, Consumer<BackendError> onError) {
        String qualifier = helper.getQualifier();
        if (qualifier == null) {
            helper.getRpConnection().startProgramming(handler, key, onSuccess, onError);
        } else {
            helper.getRpConnection().startProgramming(handler, key, qualifier, onSuccess, onError);
        }
    }

    /**
     * Two qualifiers are in play: qualifier is the backend session id from the previous reply, and
     * pairingQualifier is the helper's qualifier, which is added only when it is non-null.
     */
    private void continueProgramming3(BleCliqKey key, String qualifier,
                                      Collection<CliqAsicResponse> responses,
                                      Consumer<RpResponse> onSuccess, Consumer<BackendError> onFailure) {
        String pairingQualifier = helper.getQualifier();
        if (pairingQualifier == null) {
            helper.getRpConnection().continueProgramming(
                    handler, key, qualifier, responses, onSuccess, onFailure);
        } else {
            helper.getRpConnection().continueProgramming(
                    handler, key, qualifier, responses, pairingQualifier, onSuccess, onFailure);
        }
    }

    /**
     * Wraps the status code in an RpRestException so that unexpected replies fail through the same
     * path as backend errors.
     */
    private void handleUnexpectedResponse(HttpResponseCode responseCode) {
        BackendError error = new BackendError( "Activate + Online Open failed.",
                new RpRestException("Unexpected response code.", responseCode));
        handleBackendError(error);
    }

    private void handleBackendError(BackendError e) {
        logger.warning("Backend error! " + e);
        fail(new BleCliqKeyActivateOnlineOpenError(e));
    }

    /**
     * A BLE timeout on any relayed command fails the whole step, and the responses gathered so far
     * are never sent.
     */
    private void handleBleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqKeyActivateOnlineOpenError(BleCliqKeyActivateOnlineOpenError.Type.BLE_TIMEOUT));
    }

}
