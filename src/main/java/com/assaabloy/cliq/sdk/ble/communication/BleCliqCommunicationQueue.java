/*
 * Serializes BLE traffic with a CLIQ so that at most one GATT read or write is in flight, driven
 * by callbacks on one handler thread. The enqueue methods add items to pendingItems and call
 * startNextItem, which writes the item. onCliqDataWritten, onCliqDataAvailable and onCliqDataRead
 * then move two state fields: operationState tracks the I/O in flight, and syncState tracks data
 * that was announced but not yet read. dispatchNext picks the next step from these two fields. A
 * pending sync reply is read before pending async data, and a new item starts only when both
 * states are idle. One shared timer, re-armed at each step, ends any wait through onTimeout.
 */
package com.assaabloy.cliq.sdk.ble.communication;

import android.os.Handler;

import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicResponse;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandCode;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.stg.android.util.ImmutableByteArray;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queue for BLE requests to the CLIQ.
 * * only one request is written and awaited at a time
 * * on timeout or a failed read/write, the current request is written again while it allows a retry;
 *   otherwise its failure action is run and the next request is started
 * * async commands and responses announced by the CLIQ are read and passed on to the consumers
 */
public class BleCliqCommunicationQueue {

    /**
     * Single timeout, in milliseconds, for every wait: a write completing, a sync notification
     * arriving, or a read returning.
     */
    private static final int TIMEOUT_MILLIS = 5_100;

    private final Logger logger = new Logger(this, "BleCliqCommunicationQue");

    /**
     * Which GATT operation is in flight; IDLE means a new read or write may be issued.
     */
    private enum OperationState {
        IDLE,
        WRITING_SYNC,
        READING_SYNC,
        READING_ASYNC
    }

    /**
     * Which notifications have been announced but not yet read; the combined values let one sync
     * and one async notification be pending together, e.g. ASYNC_RECEIVED_AWAITING_SYNC when async
     * data is announced while the reply to the current item is still outstanding.
     */
    private enum SyncState {
        IDLE,
        AWAITING_SYNC,
        SYNC_RECEIVED,
        ASYNC_RECEIVED,
        ASYNC_RECEIVED_AWAITING_SYNC,
        SYNC_RECEIVED_ASYNC_RECEIVED
    }

    /**
     * The abort requests and the keep-alive are single shared instances, and they are only added
     * when pendingItems is empty.
     */
    private final static CommandCodeRequest abortOnlineOpenRequest = new CommandCodeRequest(
            CliqBleCommandCode.ONLINE_OPEN
    );

    private final static CommandCodeRequest activateAbortRequest = new CommandCodeRequest(
            CliqBleCommandCode.ACTIVATE
    );

    private final static CommandCodeRequest activateAndOnlineOpenAbortRequest = new CommandCodeRequest(
            CliqBleCommandCode.ACTIVATE_AND_ONLINE_OPEN
    );

    private final static KeepAliveRequest keepAliveRequest = new KeepAliveRequest();

    private final BleCliqCommunicationReaderWriter readerWriter;

    private final Consumer<CliqBleCommand> commandConsumer;

    private final Consumer<CliqBleResponse> responseConsumer;

    private final Handler handler;

    private OperationState operationState = OperationState.IDLE;

    private SyncState syncState = SyncState.IDLE;

    /**
     * Starts as the keep-alive so it is never null if onTimeout calls consumeRetry before any item
     * was polled.
     */
    private QueueItem currentItem = keepAliveRequest;

    /**
     * Concurrent queue because threadSafeAbort clears it from other threads.
     */
    private final Queue<QueueItem> pendingItems = new ConcurrentLinkedQueue<>();

    /**
     * Kept as one instance so removeCallbacks in cancelTimeout matches the Runnable posted by
     * armTimeout.
     */
    private final Runnable timeoutAction = this::onTimeout;

    public BleCliqCommunicationQueue(
            final Handler handler,
            final BleCliqCommunicationReaderWriter readerWriter,
            final Consumer<CliqBleCommand> commandConsumer,
            final Consumer<CliqBleResponse> responseConsumer
    ) {
        this.handler = handler;
        this.readerWriter = readerWriter;
        this.commandConsumer = commandConsumer;
        this.responseConsumer = responseConsumer;
    }

    /**
     * Does nothing while a read or write is in flight, because its completion callback calls here
     * again. Sync data is read before async data, and AWAITING_SYNC matches no branch, so the
     * queue simply waits for the notification.
     */
    private void dispatchNext() {
        if (operationState == OperationState.IDLE) {
            if (syncState == SyncState.SYNC_RECEIVED
                    || syncState == SyncState.SYNC_RECEIVED_ASYNC_RECEIVED) {
                readSync();
            } else if (syncState == SyncState.ASYNC_RECEIVED
                    || syncState == SyncState.ASYNC_RECEIVED_AWAITING_SYNC) {
                readAsync();
            } else if (syncState == SyncState.IDLE) {
                startNextItem();
            }
        }
    }

    /**
     * A repeated async notification while an ASYNC state is already set leaves syncState
     * unchanged, so several announcements collapse into one pending read; the timer is re-armed
     * only on a real transition.
     */
    private void markAsyncReceived() {
        if (syncState == SyncState.IDLE) {
            armTimeout();
            syncState = SyncState.ASYNC_RECEIVED;
        } else if (syncState == SyncState.AWAITING_SYNC) {
            armTimeout();
            syncState = SyncState.ASYNC_RECEIVED_AWAITING_SYNC;
        } else if (syncState == SyncState.SYNC_RECEIVED) {
            armTimeout();
            syncState = SyncState.SYNC_RECEIVED_ASYNC_RECEIVED;
        }
        dispatchNext();
    }

    /**
     * Sync notifications are ignored unless a reply is expected, for example after writing an item
     * whose expectsSyncReply is false.
     */
    private void markSyncReceived() {
        if (syncState == SyncState.AWAITING_SYNC
                || syncState == SyncState.ASYNC_RECEIVED_AWAITING_SYNC) {
            syncState = syncState == SyncState.ASYNC_RECEIVED_AWAITING_SYNC ?
                    SyncState.SYNC_RECEIVED_ASYNC_RECEIVED : SyncState.SYNC_RECEIVED;
            armTimeout();
            dispatchNext();
        }
    }

    /**
     * Also called directly when a read or write cannot be started. A lost async read only skips
     * that payload and lets the queue continue. Any other case drops all pending notifications,
     * then either rewrites the current item or runs its failure action and moves on.
     */
    private void onTimeout() {
        cancelTimeout();
        if (operationState == OperationState.READING_ASYNC) {
            operationState = OperationState.IDLE;
            if (syncState == SyncState.IDLE) {
                startNextItem();
            } else {
                // Sync data or an expected reply is still pending, so a timer must keep running
                // for it.
                armTimeout();
                dispatchNext();
            }
        } else {
            operationState = OperationState.IDLE;
            syncState = SyncState.IDLE;
            if (currentItem.consumeRetry()) {
                writeSync();
            } else {
                currentItem.notifyFailure();
                startNextItem();
            }
        }
    }

    /**
     * Starts only when nothing is in flight and no notification is pending; on an empty queue
     * currentItem keeps its last value.
     */
    private void startNextItem() {
        if (operationState == OperationState.IDLE
                && syncState == SyncState.IDLE) {

            final QueueItem nextItem = pendingItems.poll();
            if (nextItem != null) {
                currentItem = nextItem;
                writeSync();
            }
        }
    }

    private void readAsync() {
        armTimeout();
        operationState = OperationState.READING_ASYNC;
        // The state is advanced before reading, so a notification arriving during the read is
        // recorded on top of what remains and read afterwards.
        syncState = syncState == SyncState.ASYNC_RECEIVED_AWAITING_SYNC ?
                SyncState.AWAITING_SYNC : SyncState.IDLE;

        if (!readerWriter.readCliqData()) {
            logger.warning("Could not read async");
            onTimeout();
        }
    }

    private void readSync() {
        armTimeout();
        operationState = OperationState.READING_SYNC;
        // Consumes the sync announcement but keeps a pending async one, which dispatchNext reads
        // once the reply has been handled.
        syncState = syncState == SyncState.SYNC_RECEIVED_ASYNC_RECEIVED ?
                SyncState.ASYNC_RECEIVED : SyncState.IDLE;
        if (!readerWriter.readCliqData()) {
            logger.warning("Could not read sync.");
            onTimeout();
        }
    }

    /**
     * Replaces any earlier timer, so at most one timeout is pending.
     */
    private void armTimeout() {
        cancelTimeout();
        handler.postDelayed(timeoutAction, TIMEOUT_MILLIS);
    }

    private void cancelTimeout() {
        handler.removeCallbacks(timeoutAction);
    }

    private void checkHandlerThread() {
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            throw new UnsupportedOperationException("Method should be called on handler thread.");
        }
    }

    /**
     * Retries re-enter here with the same item, so its bytes are written again and syncState
     * restarts from the item's expectation.
     */
    private void writeSync() {
        armTimeout();
        operationState = OperationState.WRITING_SYNC;
        syncState = currentItem.expectsSyncReply() ? SyncState.AWAITING_SYNC : SyncState.IDLE;

        if (!readerWriter.writeCliqData(currentItem.toBytes())) {
            logger.warning("Could not write sync.");
            onTimeout();
        }
    }

    /**
     * MUST BE CALLED ON HANDLER THREAD
     */
    public void abort() {
        // currentItem is left as is, and its failure action is not run.
        checkHandlerThread();
        cancelTimeout();
        operationState = OperationState.IDLE;
        syncState = SyncState.IDLE;
        pendingItems.clear();
    }

    /**
     * MUST BE CALLED ON HANDLER THREAD
     */
    public void enqueueAbortActivate() {
        checkHandlerThread();
        // Added only to an empty queue, so repeated calls do not stack copies behind other work.
        if (pendingItems.isEmpty()) {
            pendingItems.add(activateAbortRequest);
            startNextItem();
        }
    }

    /**
     * MUST BE CALLED ON HANDLER THREAD
     */
    public void enqueueAbortActivateOnlineOpen() {
        checkHandlerThread();
        if (pendingItems.isEmpty()) {
            pendingItems.add(activateAndOnlineOpenAbortRequest);
            startNextItem();
        }
    }

    /**
     * MUST BE CALLED ON HANDLER THREAD
     */
    public void enqueueAbortOnlineOpen() {
        checkHandlerThread();
        if (pendingItems.isEmpty()) {
            pendingItems.add(abortOnlineOpenRequest);
            startNextItem();
        }
    }

    /**
     * MUST BE CALLED ON HANDLER THREAD
     */
    public void enqueueAsicCommand(
            final CliqAsicCommand command,
            final Consumer<CliqAsicResponse> responseConsumer,
            final Runnable failureAction
    ) {
        checkHandlerThread();
        pendingItems.add(new AsicCommandRequest(handler, command, responseConsumer, failureAction));
        startNextItem();
    }

    /**
     * MUST BE CALLED ON HANDLER THREAD
     */
    public void enqueueBleCommand(
            final CliqBleCommand command,
            final Consumer<CliqBleResponse> responseConsumer,
            final Runnable failureAction
    ) {
        checkHandlerThread();
        pendingItems.add(new BleCommandRequest(
                handler,
                command,
                responseConsumer,
                failureAction
        ));
        startNextItem();
    }

    /**
     * MUST BE CALLED ON HANDLER THREAD
     */
    public void enqueueKeepAlive() {
        checkHandlerThread();
        if (pendingItems.isEmpty()) {
            pendingItems.add(keepAliveRequest);
            startNextItem();
        }
    }

    /**
     * MUST BE CALLED ON HANDLER THREAD
     */
    public void onCliqDataAvailable(final ImmutableByteArray value) {
        checkHandlerThread();
        // Both PD and key sync announcements refer to the reply for currentItem.
        final NotificationType notificationType = NotificationType.fromBytes(value);
        switch (notificationType) {
            case PD_SYNC_RESPONSE_AVAILABLE:
            case KEY_SYNC_RESPONSE_AVAILABLE:
                markSyncReceived();
                break;

            case KEY_ASYNC_COMMAND_AVAILABLE:
            case KEY_ASYNC_RESPONSE_AVAILABLE:
                markAsyncReceived();
                break;

            default:
                logger.warning(String.format("Received unexpected notification %s (%s)", notificationType, value));
                break;
        }
    }

    /**
     * MUST BE CALLED ON HANDLER THREAD
     */
    public void onCliqDataRead(final ImmutableByteArray value) {
        checkHandlerThread();
        // Reads completing in any other state are ignored.
        if (operationState == OperationState.READING_SYNC) {
            handleSyncRead(value);
        } else if (operationState == OperationState.READING_ASYNC) {
            handleAsyncRead(value);
        }
    }

    /**
     * MUST BE CALLED ON HANDLER THREAD
     */
    public void onCliqDataWritten() {
        checkHandlerThread();
        if (operationState == OperationState.WRITING_SYNC) {
            operationState = OperationState.IDLE;
            // An item with no sync reply is finished once written, so the timer stops and
            // dispatchNext can start the next item. Otherwise the timer now covers the wait for
            // the reply.
            if (syncState == SyncState.IDLE) {
                cancelTimeout();
            } else {
                armTimeout();
            }
            dispatchNext();
        }
    }

    /**
     * CAN BE CALLED FROM ANY THREAD
     */
    public void threadSafeAbort() {
        // The timer is removed and the queue cleared at once from the caller's thread; the state
        // fields are reset only when abort runs on the handler thread.
        cancelTimeout();
        pendingItems.clear();
        handler.post(this::abort);
    }

    /**
     * CALL FROM HANDLER THREAD
     */
    private void handleAsyncRead(final ImmutableByteArray value) {
        dispatchAsyncPayload(value);
        operationState = OperationState.IDLE;
        if(syncState == SyncState.IDLE) {
            cancelTimeout();
        } else {
            armTimeout();
        }
        dispatchNext();
    }

    /**
     * CALL FROM HANDLER THREAD
     */
    private void dispatchAsyncPayload(final ImmutableByteArray value) {
        // Bytes are parsed as a command first, then as a response, and data matching neither is
        // dropped. Consumers are posted so they run after the queue has finished updating its
        // state.
        final CliqBleCommand command = CliqBleCommand.fromBytes(value);
        if (command == null) {
            final CliqBleResponse response = CliqBleResponse.fromBytes(value);
            if (response != null) {
                handler.post(() -> responseConsumer.accept(response));
            }
        } else {
            handler.post(() -> commandConsumer.accept(command));
        }
    }

    /**
     * CALL FROM HANDLER THREAD
     */
    private void handleSyncRead(final ImmutableByteArray value) {
        // If handleResponse returns false, operationState stays READING_SYNC and the timer stays
        // armed, so the timeout path decides the item's fate.
        if (currentItem.handleResponse(value)) {
            cancelTimeout();
            operationState = OperationState.IDLE;
            dispatchNext();
        }
    }
}
