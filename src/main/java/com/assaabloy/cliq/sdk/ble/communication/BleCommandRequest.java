/*
 * Wraps one BLE command as a queue item. The queue writes its bytes, and the synchronous reply is
 * parsed into a BLE response. The response consumer and the failure action are both posted to the
 * handler instead of being run directly.
 */
package com.assaabloy.cliq.sdk.ble.communication;

import android.os.Handler;

import com.assaabloy.cliq.sdk.core.asic.CliqBleCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.android.util.function.Consumer;

/**
 * MUST BE HANDLED ONLY FROM THE HANDLER THREAD.
 */
class BleCommandRequest implements QueueItem {

    private final CliqBleCommand command;

    private final Consumer<CliqBleResponse> responseConsumer;

    private final Runnable failureAction;

    private final Handler handler;

    /**
     * Counts the retries taken after the first write.
     */
    private int retryCount = 0;

    BleCommandRequest(
            final Handler handler,
            final CliqBleCommand command,
            final Consumer<CliqBleResponse> responseConsumer,
            final Runnable failureAction
    ) {
        this.handler = handler;
        this.command = command;
        this.responseConsumer = responseConsumer;
        this.failureAction = failureAction;
    }

    @Override
    public boolean handleResponse(final ImmutableByteArray value) {
        final CliqBleResponse response = CliqBleResponse.fromBytes(value);
        // A null parse returns false. The queue keeps this item current and waits for its timeout
        // rather than accepting the read.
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
        // Five retries are allowed: counts 0 to 4 return true and the sixth call returns false,
        // for at most six writes of the command.
        if(retryCount < 5) {
            ++retryCount;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean expectsSyncReply() {
        // Always true, so the queue waits for a sync reply notification after each write of this
        // item.
        return true;
    }
}
