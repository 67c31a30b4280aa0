package com.assaabloy.cliq.sdk.ble.pd;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.assaabloy.cliq.sdk.ble.BleStateReceiver;
import com.assaabloy.cliq.sdk.ble.communication.BleCliqCommunicationQueue;
import com.assaabloy.cliq.sdk.ble.model.BleCliqConnectionState;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicCommandFactory;
import com.assaabloy.cliq.sdk.core.asic.CliqAsicResponse;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommand;
import com.assaabloy.cliq.sdk.core.asic.CliqBleCommandFactory;
import com.assaabloy.cliq.sdk.core.asic.CliqBleResponse;
import com.assaabloy.cliq.sdk.core.model.CliqKey;
import com.assaabloy.cliq.sdk.core.model.CliqPd;
import com.assaabloy.cliq.sdk.core.util.ReadWriteSynchronizer;
import com.assaabloy.stg.android.util.function.Consumer;
import com.assaabloy.stg.cliq.android.common.util.log.Logger;

/**
 * Represents a BLE operation with the CLIQ PD.
 * <p>
 * Each operation can only be started once and when it reaches a terminal state, it
 * must be discarded.
 *
 * @see BleCliqPdConnection#registerBlockingListener(BleCliqPdConnection.Listener)
 * @see BleCliqPdConnection#unregisterBlockingListener(BleCliqPdConnection.Listener)
 */
public abstract class BleCliqPdOperation {

  private final Logger logger = new Logger(this,"BleCliqPdOperation");

  private final @NonNull Context appContext;
  private final @NonNull BleCliqPdConnection connection;
  private final @NonNull Handler handler;
  private @NonNull Handler listenerHandler;

  private long startTimeMs = 0L;
  private long endTimeMs = 0L;
  /**
   * Guarded by the synchronizer. It moves only PENDING to STARTED, then to SUCCEEDED or FAILED,
   * and never back.
   */
  private @NonNull BleCliqPdOperation.State state = BleCliqPdOperation.State.PENDING;
  private final @NonNull ReadWriteSynchronizer synchronizer = new ReadWriteSynchronizer();

  private final @NonNull BleStateReceiver bleStateReceiver;
  private final @NonNull BleCliqCommunicationQueue communicationQueue;
  private final @NonNull CliqAsicCommandFactory asicCommandFactory;
  private final @NonNull CliqBleCommandFactory bleCommandFactory;

  /**
   * Fails a running operation as soon as the connection reports DISCONNECTED. It is registered in
   * execute and removed by fail or succeed.
   */
  private final BleCliqPdConnection.Listener blockingListener = new BleCliqPdConnection.Listener() {
    @Override
    public void onChanged(@NonNull BleCliqPdConnection connection) {
      if (connection.getState() == BleCliqConnectionState.DISCONNECTED) {
        setErrorDisconnected();
        fail();
      }
    }
  };

  /**
   * Constructor.
   *
   * @param appContext Application context.
   * @param connection Connection to the PD to perform the operation on.
   */
  protected BleCliqPdOperation(@NonNull Context appContext, @NonNull BleCliqPdConnection connection) {
    this.appContext = appContext;
    this.connection = connection;
    handler = connection.getHandler();
    listenerHandler = connection.getHandler();
    communicationQueue = connection.getCommunicationQueue();
    asicCommandFactory = connection.getAsicCommandFactory();
    bleCommandFactory = connection.getBleCommandFactory();

    // Bluetooth being turned off fails the operation. The receiver is registered in execute and
    // unregistered only when the operation reaches SUCCEEDED or FAILED.
    bleStateReceiver = new OperationBleReceiver(this);
  }

  /**
   * Starts the operation.
   *
   * @return <code>true</code> if the operation can be started;
   *         <code>false</code> otherwise.
   */
  public boolean execute() {
    // Claims the connection's single operation slot first. If another operation holds it, this
    // returns false and leaves the state at PENDING.
    if (!connection.setOperationIsRunning()) {
      return false;
    }

    synchronizer.performWrite(() -> {
      if (state != State.PENDING) {
        connection.setOperationIsDone();
        throw new IllegalStateException("Trying to start same operation twice.");
      }

      startTimeMs = System.currentTimeMillis();
      state = State.STARTED;
    });

    bleStateReceiver.register(appContext);

    // The listener is registered before the state check, so a disconnect that happens right after
    // the check is still caught. An already disconnected connection fails at once and innerStart
    // never runs.
    connection.registerBlockingListener(blockingListener);

    if(connection.getState() == BleCliqConnectionState.DISCONNECTED) {
      setErrorDisconnected();
      fail();

    } else {
      // innerStart is posted, so it runs on the connection's handler after execute has returned
      // true.
      handler.post(this::innerStart);
    }

    return true;
  }

  /**
   * Returns the duration of this operation, measured from when it was started to when it
   * reached its final state. Is in milliseconds.
   */
  protected long getDurationMs() {
    // This is only meaningful after a terminal state. While running, endTimeMs is still 0, so the
    // result is negative.
    return this.endTimeMs - this.startTimeMs;
  }

  /**
   * Returns the state of this operation, represented by one of {@link State}.
   */
  @NonNull
  public BleCliqPdOperation.State getState() {
    return synchronizer.performRead(() -> state);
  }

  protected void postToListenerHandler(@NonNull Runnable job) {
    getListenerHandler().post(job);
  }

  /**
   * Sets a custom listener handler.
   * <p>All listeners will be posted to the handler specified in the method.</p>
   *
   * @param handler The handler to execute listener callbacks on.
   */
  public void setListenerHandler(@NonNull Handler handler) {
    // Defaults to the connection's handler until replaced here. A replacement affects only jobs
    // posted after it.
    synchronizer.performWrite(() -> listenerHandler = handler);
  }

  /**
   * Represents the current state of an operation.
   */
  public enum State {
    /**
     * The initial state of the operation before its entry point has been called.
     */
    PENDING,

    /**
     * The operation has been started and is currently running.
     */
    STARTED,

    /**
     * The operation was completed successfully.
     */
    SUCCEEDED,

    /**
     * The operation failed.
     */
    FAILED,
  }

  /**
   * Contains the methods that an operation uses to interact with the executing environment.
   *
   * @param <E> Error component type for this operation, contained in the result.
   */
  public abstract class BaseHelper<E> {

    /**
     * Stays null until a subclass calls setError.
     */
    @Nullable
    private E error;

    protected BaseHelper() {
    }

    /**
     * Enqueues the given {@link CliqAsicCommand} for execution.
     *
     * @param command Command to execute on the PD.
     * @param onResponse Consumer of the response. The response will contain the result of the command, possibly an error.
     * @param onTimeout Null or a Runnable that will be executed when timeout is detected.
     */
    public void enqueueAsicCommand(
            @NonNull CliqAsicCommand command,
            @NonNull Consumer<CliqAsicResponse> onResponse,
            @Nullable Runnable onTimeout) {

      communicationQueue.enqueueAsicCommand(command, onResponse, onTimeout);
    }

    /**
     * Enqueues the given {@link CliqBleCommand} for execution.
     *
     * @param command Command to execute on the PD.
     * @param onResponse Consumer of the response. The response will contain the result of the command, possibly an error.
     * @param onTimeout Null or a Runnable that will be executed when timeout is detected.
     */
    public void enqueueBleCommand(
            @NonNull CliqBleCommand command,
            @NonNull Consumer<CliqBleResponse> onResponse,
            @Nullable Runnable onTimeout) {

      communicationQueue.enqueueBleCommand(command, onResponse, onTimeout);
    }

    @NonNull
    public CliqAsicCommandFactory getAsicCommandFactory() {
      return asicCommandFactory;
    }

    @NonNull
    public CliqBleCommandFactory getBleCommandFactory() {
      return bleCommandFactory;
    }

    /**
     * Returns the error contained in the operation's result.
     */
    @Nullable
    public E getError() {
        return error;
    }

    @NonNull
    public Handler getHandler() {
      return handler;
    }

    /**
     * Returns the key associated with the PD.
     * <p>
     * If the device is not identified, the method returns <code>null</code>.
     */
    @Nullable
    public CliqKey getKey() {
      final CliqPd pd = getPd();
      return pd == null ? null : pd.getKey();
    }

    /**
     * Returns the PD that is the target of this operation.
     *
     * @return <code>null</code> if the PD has not been identified yet.
     *
     * @see BleCliqPdConnection#getDevice()
     */
    @Nullable
    public BleCliqPd getPd() {
      return connection.getDevice();
    }

    /**
     * Returns true if the operation has completed, i.e., {@link #fail()} or {@link #succeed()} has been called.
     */
    public boolean isDone() {
      return isFinished();
    }

    /**
     * Sets the error component of the result.
     */
    public void setError(@NonNull E error) {
      this.error = error;
    }

    /**
     * Stores the identified PD in the connection.
     *
     * @see BleCliqPdConnection#getDevice()
     */
    public void setPd(@NonNull BleCliqPd pd) {
      connection.setDevice(pd);
    }
  }

  protected abstract void setErrorDisconnected();

  protected abstract void innerStart();

  protected abstract void notifySuccess(@NonNull BleCliqPdConnection connection);

  protected abstract void notifyFailure(@NonNull BleCliqPdConnection connection);

  @NonNull
  private Handler getListenerHandler() {
    return synchronizer.performRead(() -> listenerHandler);
  }

  /**
   * Marks this operation as failed.
   * <p>
   * Notifies all registered listeners.
   */
  protected void fail() {
    connection.unregisterBlockingListener(blockingListener);
    // The finished check and the state change happen under one write lock, so when fail and
    // succeed race only the first caller notifies listeners. isFinished reads the state through
    // the read lock while this thread holds the write lock.
    synchronizer.beginWrite();
    try {
      if (isFinished()) {
        return;
      }

      this.endTimeMs = System.currentTimeMillis();
      this.state = State.FAILED;

    } finally {
      synchronizer.endWrite();
    }

    bleStateReceiver.unregister();
    // The operation slot is released before listeners are notified, so a listener can start the
    // next operation from its callback.
    connection.setOperationIsDone();

    notifyFailure(connection);
  }

  private boolean isFinished() {
    final State current = getState();
    return current == State.SUCCEEDED || current == State.FAILED;
  }

  /**
   * Marks this operation as successful.
   * <p>
   * Notifies all registered listeners.
   */
  protected void succeed() {
    connection.unregisterBlockingListener(blockingListener);
    // Same pattern as fail: exactly one terminal transition and one notification per operation.
    synchronizer.beginWrite();
    try {
      if (isFinished()) {
        return;
      }

      this.endTimeMs = System.currentTimeMillis();
      this.state = State.SUCCEEDED;

    } finally {
      synchronizer.endWrite();
    }

    bleStateReceiver.unregister();
    connection.setOperationIsDone();

    notifySuccess(connection);
  }

  private class OperationBleReceiver extends BleStateReceiver {
    private final @NonNull BleCliqPdOperation operation;

    OperationBleReceiver(@NonNull BleCliqPdOperation operation) {
      this.operation = operation;
    }

    @Override
    protected void onBleEnabled() {
      // no-op
    }

    @Override
    protected void onBleDisabled() {
      logger.warning("Bluetooth turned off. Failing operation...");
      operation.fail();
    }
  }
}
