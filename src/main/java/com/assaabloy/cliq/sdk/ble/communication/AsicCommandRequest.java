/*
 * Wraps one ASIC command as a queue item. The queue writes its bytes, and a synchronous reply is
 * parsed back into an ASIC response. Responses and failures are posted to the given handler rather
 * than run inside the queue's call.
 */
package com.assaabloy.cliq.sdk.ble.communication;

import android.os.Handler;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicResponse;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.android.util.function.Consumer;

class AsicCommandRequest implements QueueItem {

    private final Handler handler;

    private final CliqAsicCommand command;

    private final Consumer<CliqAsicResponse> responseConsumer;

    private final Runnable failureAction;

    /**
     * Counts the retries already taken. The first write is not counted.
     */
    private int retryCount = 0;

    AsicCommandRequest(
            final Handler handler,
            final CliqAsicCommand command,
            final Consumer<CliqAsicResponse> responseConsumer,
            final Runnable failureAction
    ) {
        this.handler = handler;
        this.command = command;
        this.responseConsumer = responseConsumer;
        this.failureAction = failureAction;
    }

    @Override
    public boolean handleResponse(final ImmutableByteArray value) {
        final CliqAsicResponse response = CliqAsicResponse.fromBytes(value);
        // A reply that does not parse returns false. The queue then leaves this item current and
        // its timeout armed, instead of treating the read as its reply.
        if(response == null) {
            return false;
        } else {
            handler.post(() -> responseConsumer.accept(response));
            return true;
        }
    }

    @Override
    public void notifyFailure() {
        handler.post(failureAction);
    }

    @Override
    public ImmutableByteArray toBytes() {
        return command.toBytes();
    }

    @Override
    public boolean consumeRetry() {
        // Allows five retries. Calls made while the count is 0 to 4 return true, and the sixth
        // call returns false, so the command is written at most six times.
        if(retryCount < 5) {
            ++retryCount;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean expectsSyncReply() {
        return true;
    }
}
