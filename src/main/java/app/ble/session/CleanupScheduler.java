/*
 * Runs a consumer after a delay through a CallbackExecutor, either once or again and again at a
 * fixed interval, and passes an optional data value to each call. Every schedule method goes
 * through postWithDelay, which stores the data, sets the scheduled flag and posts this object. run
 * delivers the data only while the flag is set, and it re-posts itself unless the scheduler is
 * one-shot.
 */
package app.ble.session;

public class CleanupScheduler<TCallbackObject> implements Runnable {
    private final CallbackExecutor scheduler;
    private final long delayMillis;
    private final Consumer<TCallbackObject> consumer;
    private final boolean oneShot;
    /**
     * Set by each post and cleared by cancel or by a one-shot run; run checks it, so a post that
     * still fires after cancel delivers nothing.
     */
    private boolean scheduled;
    private TCallbackObject pendingData;

    public CleanupScheduler(CallbackExecutor scheduler, Consumer<TCallbackObject> consumer, long delayMillis) {
        this(scheduler, consumer, delayMillis, false);
    }

    public CleanupScheduler(CallbackExecutor scheduler, Consumer<TCallbackObject> consumer, long delayMillis, boolean oneShot) {
        this.scheduler = scheduler;
        this.delayMillis = delayMillis;
        this.consumer = consumer;
        this.oneShot = oneShot;
        this.scheduled = false;
    }

    @Override
    public void run() {
        if (scheduled) {
            consumer.accept(pendingData);
            // Repeating schedulers re-post themselves; one-shot ones stop here.
            boolean stillScheduled = false;
            if (!oneShot) {
                // Each repeat uses delayMillis and the same pendingData, even when the first post
                // used another delay through postWithDelay or scheduleAfter.
                scheduler.postDelayed(this, delayMillis);
                stillScheduled = true;
            }
            scheduled = stillScheduled;
        }
    }

    public void schedule() {
        postWithDelay(null, delayMillis);
    }

    public long getDelay() {
        return delayMillis;
    }

    public void scheduleWithData(TCallbackObject data) {
        postWithDelay(data, delayMillis);
    }

    public boolean isScheduled() {
        return scheduled;
    }

    /**
     * Overwrites pendingData, so if several posts are queued, each run delivers only the latest
     * data.
     */
    public void postWithDelay(TCallbackObject data, long delay) {
        this.pendingData = data;
        this.scheduled = true;
        scheduler.postDelayed(this, delay);
    }

    public void cancel() {
        // The flag is cleared before the executor is asked to cancel, so a run that is already
        // under way or queued finds it false and returns.
        scheduled = false;
        scheduler.cancel(this);
    }

    public void scheduleAfter(long delay) {
        postWithDelay(null, delay);
    }
}
