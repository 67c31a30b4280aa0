/*
 * Implements the executor contract over an Android Handler held in a public field, which must be
 * set before use. Each post, cancel and shutdown call checks the shutdown flag first and turns any
 * exception, such as one from a null handler, into false. The replace variants cancel queued
 * copies of the same runnable before posting again. Shutdown clears the whole queue once,
 * optionally posts one final runnable, then calls the onShutdown hook.
 */
package app.ble.session;

import android.os.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Handler 를 통해 작업을 게시/취소하고 종료 상태를 관리하는 스케줄러
// 종료된 뒤에는 모든 요청이 false 를 반환한다.

public abstract class HandlerScheduler implements CallbackExecutor {
    private static final String DECODED_CONSTANT = StringDecoder.decodeTriple("",
            (char) (XorKeyFirst.firstKey() ^ 0xe70f8767),
            (char) (XorKeySecond.secondKey() ^ 0x9c93e0a9),
            (char) (XorKeyThird.thirdKey() ^ 0x7419db71));
    private static final Logger log = LoggerFactory.getLogger(HandlerScheduler.class);
    /**
     * Must be assigned before any call; isOnLooperThread reads it outside any catch, so a null
     * handler throws there instead of returning false.
     */
    public Handler handler;
    /**
     * Set only by shutdownAndPost and never cleared, so shutdown is permanent for this instance.
     */
    private boolean shutdown = false;

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Hook called once, after the queue is cleared and any final runnable is posted; it does
     * nothing unless overridden.
     */
    public void onShutdown() {
    }

    @Override
    public boolean postDelayed(Runnable runnable, long j) {
        try {
            if (this.shutdown) {
                return false;
            }
            this.handler.postDelayed(runnable, j);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean post(Runnable runnable) {
        try {
            if (this.shutdown) {
                return false;
            }
            this.handler.post(runnable);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean postReplacing(Runnable runnable) {
        // The non-short-circuit & makes post run even when cancel returns false; the result is
        // true only if both succeed.
        return cancel(runnable) & post(runnable);
    }

    @Override
    public boolean postReplacingNow(Runnable runnable) {
        // Cancelling first keeps an already queued copy from running a second time after the
        // immediate or front-of-queue run.
        return cancel(runnable) & runOrPostAtFront(runnable);
    }

    @Override
    public boolean cancel(Runnable runnable) {
        try {
            if (this.shutdown) {
                return false;
            }
            this.handler.removeCallbacks(runnable);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean replaceDelayed(Runnable runnable, long j) {
        return cancel(runnable) & postDelayed(runnable, j);
    }

    @Override
    public boolean runOrPostAtFront(Runnable runnable) {
        try {
            if (this.shutdown) {
                return false;
            }
            if (isOnLooperThread()) {
                // Runs synchronously on the handler thread; an exception thrown by the runnable is
                // caught below and reported as false.
                runnable.run();
            } else {
                // From any other thread, this places the runnable ahead of messages already
                // waiting.
                this.handler.postAtFrontOfQueue(runnable);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isOnLooperThread() {
        return Thread.currentThread().equals(this.handler.getLooper().getThread());
    }

    @Override
    public boolean shutdownNow() {
        // A null runnable means clear the queue and post nothing afterward.
        return shutdownAndPost((Runnable) null);
    }

    @Override
    public boolean shutdownAndPost(Runnable runnable) {
        try {
            if (this.shutdown) {
                return false;
            }
            // The flag is set before clearing, so a second shutdown returns false even if this one
            // throws later.
            this.shutdown = true;
            // The null token removes every pending callback and message on this handler, not only
            // ones posted through this class.
            this.handler.removeCallbacksAndMessages(null);
            if (runnable != null) {
                // Posted directly on the handler because post() would now reject it with the flag
                // already set.
                this.handler.post(runnable);
            }
            onShutdown();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isShutdown() {
        return this.shutdown;
    }
}
