/*
 * Wraps a Stoppable as a Runnable whose run calls the target's stop.
 */
package app.ble.session;

public class CallbackRunner implements Runnable {
    private final Stoppable target;

    public CallbackRunner(Stoppable target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.stop();
    }
}
