package app.ble.session;

/** Fires its listener once, a fixed delay after {@link #schedule()}, on the given host. */
public class DelayedTask<T> implements Runnable {
    private final CallbackExecutor host;
    private final EventListener<T> listener;
    private final long delayMillis;

    public DelayedTask(CallbackExecutor host, EventListener<T> listener, long delayMillis) {
        this.host = host;
        this.listener = listener;
        this.delayMillis = delayMillis;
    }

    public void schedule() {
        host.replaceDelayed(this, delayMillis);
    }

    public void cancel() {
        host.cancel(this);
    }

    @Override
    public void run() {
        listener.onEvent(null);
    }
}
