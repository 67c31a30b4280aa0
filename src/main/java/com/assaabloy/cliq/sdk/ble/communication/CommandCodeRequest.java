/*
 * A queue item that, when written, answers a command the key sent with that command's code and the
 * ABORTED acknowledgement.
 */
package com.assaabloy.cliq.sdk.ble.communication;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicAcknowledgementCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * Answers a command the key sent on its own with ABORTED, when nobody handles it.
 */
class CommandCodeRequest implements QueueItem {
    private final CliqBleCommandCode commandCode;

    CommandCodeRequest(CliqBleCommandCode commandCode) {
        this.commandCode = commandCode;
    }

    /**
     * Always false: no value read is taken as this item's reply, because it expects none.
     */
    @Override
    public boolean handleResponse(ImmutableByteArray value) {
        return false;
    }

    @Override
    public void notifyFailure() {
    }

    @Override
    public ImmutableByteArray toBytes() {
        return CliqBleResponse.create(commandCode, CliqAsicAcknowledgementCode.ABORTED).toBytes();
    }

    /**
     * It gets no retries, and no sync reply is awaited after the write.
     */
    @Override
    public boolean consumeRetry() {
        return false;
    }

    @Override
    public boolean expectsSyncReply() {
        return false;
    }
}
