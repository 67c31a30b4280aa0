package app.ble.session;

/** The executor GATT sessions run their callbacks and timed tasks on. */
public interface TaskScheduler extends CallbackExecutor {
    default boolean schedule(Runnable task, long delayMillis) {
        return postDelayed(task, delayMillis);
    }
}
