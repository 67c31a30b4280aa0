/*
 * Runs session stages on one dedicated scheduler thread, created by a thread factory that gives it
 * a name. scheduleStage wraps a stage in a TransactionCallable inside a ScheduledTask, which also
 * gets the scheduler and a retry policy builder. runStage submits an untracked StageRunner.
 * startStage records a single current StageRunner and refuses with SDK_BUSY while isBusy holds.
 * The injected executor is handed to every StageRunner.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskRunner implements CommandDispatcher {

  private static final Logger LOG = LoggerFactory.getLogger(TaskRunner.class);

  /**
   * Because it is single-threaded, work submitted here runs one piece at a time, in the order it
   * was submitted.
   */
  private final ScheduledExecutorService scheduler =
      Executors.newSingleThreadScheduledExecutor(
          r -> new Thread(r, StringDecoder.decodeWords("2RU^[gelf]",
              (char) (MaskSource.mask() ^ 0xc711b7f1),
              (char) (SeedSource.seed() ^ 0x9c93e0d0))));
  private final Executor executor;

  private StageRunner currentTask;

  public TaskRunner(Executor executor) {
    this.executor = executor;
  }

  @Override
  public void scheduleStage(Stage task) {
    task.getClass().getSimpleName();
    ScheduledTask retryableTask =
        new ScheduledTask(scheduler, new TransactionCallable(this, task), ScheduledTask.RetryPolicy.builder());
    scheduler.execute(retryableTask);
  }

  @Override
  public synchronized void runStage(Stage task) {
    task.getClass().getSimpleName();
    scheduler.execute(new StageRunner(task, executor));
  }

  @Override
  public synchronized boolean isBusy() {
    return currentTask != null && !currentTask.isStarted();
  }

  @Override
  public synchronized void startStage(Stage stage) {
    stage.getClass().getSimpleName();
    // The busy check and the replacement of currentTask happen under the same lock. No other
    // synchronized call can slip between them and start a second tracked stage.
    if (this.isBusy()) {
      throw new ApiException(InternalErrorCode.SDK_BUSY);
    }

    currentTask = new StageRunner(stage, executor);
    scheduler.execute(currentTask);
  }
}
