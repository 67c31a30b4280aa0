/*
 * A queue item whose bytes are a KEEP_ALIVE command built by CliqBleCommandFactory; it claims no
 * read value as its reply.
 */
package com.assaabloy.cliq.sdk.ble.communication;

import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandFactory;
import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * The KEEP_ALIVE BLE command that keeps the key's session open; the key does not reply.
 */
class KeepAliveRequest implements QueueItem {
    @Override
    public boolean handleResponse(ImmutableByteArray value) {
        return false;
    }

    @Override
    public void notifyFailure() {
    }

    @Override
    public ImmutableByteArray toBytes() {
        return CliqBleCommandFactory.create(CliqBleCommandCode.KEEP_ALIVE).toBytes();
    }

    /**
     * It is never retried, and a failure is ignored because notifyFailure does nothing.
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
