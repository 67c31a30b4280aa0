package com.assaabloy.cliq.sdk.ble.pd.update;

import android.os.Handler;

import com.assaabloy.cliq.sdk.ble.pd.BleCliqPdOperationStep;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicResponse;
import com.assaabloy.cliq.sdk.core.backend.BackendError;
import com.assaabloy.cliq.sdk.core.backend.HttpResponseCode;
import com.assaabloy.cliq.sdk.core.backend.remote.RpResponse;
import com.assaabloy.cliq.sdk.core.backend.remote.RpRestException;
import com.assaabloy.cliq.sdk.core.model.CliqKey;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

/**
 * Relays commands between remote programming and the key in rounds. Each round sends every backend
 * command to the key, collects the answers, posts them back, and repeats until a round yields no
 * commands.
 */
class RemoteProgrammingStep extends BleCliqPdOperationStep<BleCliqPdUpdateError, BleCliqPdUpdateOperation.UpdateOperationHelper> {
    private final Logger logger = new Logger(this, "RemoteProgrammingStep");
    private final Handler handler;

    RemoteProgrammingStep(final BleCliqPdUpdateOperation.UpdateOperationHelper operationHelper) {
        super(operationHelper);

        // Backend callbacks are delivered through this handler.
        handler = operationHelper.getHandler();
    }

    private void sendResponsesToServer(final CliqKey key, final String sessionId, final Collection<CliqAsicResponse> responses) {
        // An async callback can arrive after the step already ended, for example on a BLE timeout.
        // It then stops here so that no further backend call is made.
        if (helper.isDone()) return;

        logger.debug(String.format(Locale.ROOT, "Sending %d response(s) to server...", responses.size()));
        continueRemoteProgramming(key, sessionId, responses, response -> {
            final HttpResponseCode responseCode = response.getHttpResponseCode();
            // Continuing expects 201 CREATED, unlike the 200 OK from start. Any other code fails
            // the step, and later rounds reuse the session ID from the first response.
            if (responseCode == HttpResponseCode.CREATED) {
                queueCommands(key, sessionId, response.getCliqCommands());
            } else {
                failWithHttpCode(responseCode);
            }
        }, this::failWithBackendError);
    }

    @Override
    protected void run() {
        logger.debug("Initiating update...");

        // For multi-step programming to work we need to keep track of session-ID. In returning responses
        // for continueProgramming.
        final CliqKey key = helper.getKey();
        // Without a key the step fails with NO_KEY before any backend call.
        if (key == null) {
            fail(new BleCliqPdUpdateError(BleCliqPdUpdateError.Type.NO_KEY));
        } else {
            startRemoteProgramming(key, response -> {
                final HttpResponseCode code = response.getHttpResponseCode();
                if (code == HttpResponseCode.NO_CONTENT) {
                    // 204 No Content - No commands to send. No further action required.
                    succeed();
                } else if (code == HttpResponseCode.OK) {
                    // 200 OK - Send the command(s) to the key. The list of asic command(s) is written in the body.
                    queueCommands(key, response.getSessionId(), response.getCliqCommands());
                } else {
                    failWithHttpCode(code);
                }
            }, this::failWithBackendError);
        }
    }

    private void queueCommands(final CliqKey key, final String sessionId, final Collection<CliqAsicCommand> commands) {
        // If response body includes a list of asic command(s):
        //  - Send the command(s) to the key.
        //  - Collect all asic response(s) from the key.
        //  - Send all asic response(s) to remote programming.
        //  - Repeat from start.
        //
        sendNextCommand(key, sessionId, new LinkedList<>(commands), new ArrayList<>(commands.size()));
    }

    private void sendNextCommand(final CliqKey key, final String sessionId, final Queue<CliqAsicCommand> commands, final List<CliqAsicResponse> responses) {
        // Stops the chain of callbacks once the step has finished elsewhere.
        if (helper.isDone()) return;

        final CliqAsicCommand command = commands.poll();
        if (command == null) {
            // An empty round ends programming. For example, a 200 OK carrying zero commands
            // succeeds without calling continue.
            if (responses.isEmpty()) {
                succeed();
            } else {
                // Make backend call to send responses, and then send the commands from the result.
                sendResponsesToServer(key, sessionId, responses);
            }
        } else {
            logger.debug(String.format("Sending command to key... %s", command));
            // Commands go one at a time, and the next is sent only from the previous response
            // callback. Acknowledgement codes are not checked here; every response is passed back
            // to the backend.
            helper.enqueueAsicCommand(command, response -> {
                responses.add(response);
                sendNextCommand(key, sessionId, commands, responses);
            }, this::handleTimeout);
        }
    }

    private void startRemoteProgramming(final CliqKey key,
                                        final Consumer<RpResponse> onSuccess,
                                        final Consumer<BackendError> onFailure) {
        // Call remote programming to initiate programming.
        //  - If a pairing code has been given, then this shall be added as parameter to the request.
        final String pairingCode = helper.getPairingCode();
        // Picks the startProgramming overload with or without a pairing code.
        if (pairingCode == null) {
            helper.getConnection().startProgramming(handler, key, onSuccess, onFailure);
        } else {
            helper.getConnection().startProgramming(handler, key, pairingCode, onSuccess, onFailure);
        }
    }

    private void continueRemoteProgramming(final CliqKey key, final String sessionId,
                                           final Collection<CliqAsicResponse> responses,
                                           final Consumer<RpResponse> onSuccess,
                                           final Consumer<BackendError> onFailure) {
        // Call remote programming to continue programming
        //  - If a pairing code has been given, then this shall be added as parameter to the request.
        final String pairingCode = helper.getPairingCode();
        if (pairingCode == null) {
            helper.getConnection().continueProgramming(handler, key, sessionId, responses, onSuccess, onFailure);
        } else {
            helper.getConnection().continueProgramming(handler, key, sessionId, responses, pairingCode, onSuccess, onFailure);
        }
    }

    private void failWithHttpCode(final HttpResponseCode code) {
        // An unexpected HTTP code is wrapped as a BackendError, so both failure paths report the
        // same error type.
        failWithBackendError(new BackendError("Update failed.", new RpRestException("Unexpected response code.", code)));
    }

    private void failWithBackendError(final BackendError backendError) {
        logger.warning("Backend error! " + backendError);
        fail(new BleCliqPdUpdateError(backendError));
    }

    private void handleTimeout() {
        logger.warning("BLE timeout!");
        fail(new BleCliqPdUpdateError(BleCliqPdUpdateError.Type.BLE_TIMEOUT));
    }
}
