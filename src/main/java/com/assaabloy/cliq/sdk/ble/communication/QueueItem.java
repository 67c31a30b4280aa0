package com.assaabloy.cliq.sdk.ble.communication;

import com.assaabloy.stg.android.util.ImmutableByteArray;

/**
 * Something the communication queue writes to the key.
 */
interface QueueItem {
    /** Returns false when the value read is not this item's reply. */
    boolean handleResponse(ImmutableByteArray value);

    void notifyFailure();

    ImmutableByteArray toBytes();

    /** Returns false when no retry is left. */
    boolean consumeRetry();

    boolean expectsSyncReply();
}
