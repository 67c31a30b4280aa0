/*
 * Splits a task into a part on the thread that runs it and a part on the Android main thread,
 * through one handler bound to the main looper. The order is fixed: prepare finishes before the
 * message is sent, so onMainThread always sees the results of prepare from the same run.
 */
package app.ble.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs {@link #prepare()} on the calling thread, then posts itself so that
 * {@link #onMainThread()} runs on the main looper.
 */
public abstract class MainThreadTask implements Runnable {
    /**
     * Static, so all tasks share one handler; it is made when the class loads and is tied to the
     * main looper.
     */
    private static final MainHandler HANDLER = new MainHandler();

    public abstract void prepare();
    public abstract void onMainThread();

    @Override
    public final void run() {
        prepare();
        // The literal 0 has to equal MSG_EXECUTE, or handleMessage ignores the message.
        HANDLER.sendMessage(HANDLER.obtainMessage(0, this));
    }

    private static class MainHandler extends Handler {
        private static final int MSG_EXECUTE = 0;

        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            // Messages that carry another kind of object or another code are dropped without any
            // notice.
            if (obj instanceof MainThreadTask) {
                MainThreadTask task = (MainThreadTask) obj;
                switch (msg.what) {
                    case MSG_EXECUTE:
                        task.onMainThread();
                        return;
                }
            }
        }
    }
}
