/*
 * Keeps a key's connection alive for up to 30 seconds while the app waits for a command from the
 * key. On start it reads the identified key and, if there is one, starts the keep-alive loop from
 * BaseHelper and schedules a timeout; when the timeout fires, only the keep-alive stops and the
 * operation state stays the same. The operation ends in one of two ways. handOverTo passes control
 * to the next operation and marks this one SUCCEEDED. abort fails it and, for the activate and
 * online-open operations, queues the matching abort response. Both paths cancel the timeout and
 * the keep-alive first.
 */
package com.assaabloy.cliq.sdk.ble.key;

import android.content.Context;
import android.os.Handler;

import com.assaabloy.cliq.sdk.ble.key.onlineopen.BleCliqKeyOnlineOpenOperation;
import com.assaabloy.cliq.sdk.ble.key.pin.BleCliqKeyActivateOperation;
import com.assaabloy.cliq.sdk.ble.key.pinonlineopen.BleCliqKeyActivateOnlineOpenOperation;
import com.assaabloy.stg.android.util.Version;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

/**
 * Activity needed on a specific key while waiting for a command to be received.
 */
public class BleCliqKeyAwaitingOperation extends BleCliqKeyOperation {

    /**
     * A field initializer runs after super(), so the helper sees the handler and connection that
     * the superclass constructor already stored.
     */
    private final BaseHelper helper = new BaseHelper();
    private final Logger logger2 = new Logger(this, "BleCliqKeyAwaitingOpera");
    private final Handler handler2;
    private final Runnable stopKeepAliveTask;

    public BleCliqKeyAwaitingOperation(Context context, BleCliqKeyConnection connection) {
        super(context, connection);
        // The same Runnable instance is kept so that removeCallbacks in cancelTimeout can remove
        // exactly the task that was posted.
        this.stopKeepAliveTask = () -> onAwaitTimeout();
        this.handler2 = helper.getHandler();
    }

    private void startKeepAlive2(BleCliqKey key) {
        this.helper.startKeepAlive(key);
    }

    private void onAwaitTimeout() {
        stopKeepAlive2();
    }

    private void scheduleTimeout() {
        // 30_000 ms is 30 s. Reaching the timeout stops keep-alive but neither fails nor finishes
        // the operation.
        handler2.postDelayed(stopKeepAliveTask, 30_000);
    }

    private void stopKeepAlive2() {
        helper.stopKeepAlive();
    }

    private void cancelTimeout() {
        handler2.removeCallbacks(stopKeepAliveTask);
    }

    public void abort(Class<? extends BleCliqKeyOperation> currentOperation, Version keyVersion) {
        logger2.debug("abort()");

        // Stops scheduled work before failing, so that no keep-alive is queued after abort. fail()
        // returns early if the operation has already finished.
        cancelTimeout();
        stopKeepAlive2();

        fail();

        // Compares exact classes, so a subclass of these operations does not match. An abort
        // response is queued only when the key firmware supports abort; otherwise the operation
        // just fails.
        if (currentOperation.equals(BleCliqKeyActivateOperation.class)
            && ParameterTypeResolving.supportsAbort(keyVersion)) {
            logger2.info("Sending abort response for Activate.");
            // Posted rather than called, so the enqueue runs on the operation handler's thread.
            handler2.post(communicationQueue::enqueueAbortActivate);
        } else if (currentOperation.equals(BleCliqKeyActivateOnlineOpenOperation.class)
            && ParameterTypeResolving.supportsAbort(keyVersion)) {
            logger2.info("Sending abort response for Activate + Online Open.");
            handler2.post(communicationQueue::enqueueAbortActivateOnlineOpen);
        } else if (currentOperation.equals(BleCliqKeyOnlineOpenOperation.class)
            && ParameterTypeResolving.supportsAbort(keyVersion)) {
            logger2.info("Sending abort response for Online Open.");
            handler2.post(communicationQueue::enqueueAbortOnlineOpen);
        }
    }

    public void handOverTo(BleCliqKeyOperation operation) {
        logger2.debug(String.format("handOverTo(%s)", operation));

        cancelTimeout();
        stopKeepAlive2();

        // Marks this operation SUCCEEDED without calling succeed(). Because of that, notifySuccess
        // is not invoked and the connection's busy flag stays held for the next operation.
        super.handOverTo(operation, State.SUCCEEDED);
    }

    @Override
    protected void innerStart() {
        BleCliqKey key = helper.getKey();
        // No identified key means there is no firmware version to check keep-alive support
        // against, so the operation fails at once.
        if (key == null) {
            fail();
        } else {
            startKeepAlive2(key);
            scheduleTimeout();
        }
    }

    /**
     * This operation reports nothing to callers on failure, success or disconnect.
     */
    @Override
    protected void notifyFailure(BleCliqKeyConnection connection) {
        // Empty
    }

    @Override
    protected void notifySuccess(BleCliqKeyConnection connection) {
        // Empty
    }

    @Override
    protected void setErrorDisconnected() {
        // Empty
    }
}
