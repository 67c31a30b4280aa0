/*
 * Sends runnables to the main thread or a background thread through a ThreadRunner installed by
 * init. Both run methods throw IllegalStateException until init has been called.
 */
package com.assaabloy.stg.cliq.android.common.util;

import com.assaabloy.stg.cliq.android.common.Validate;

public final class ThreadUtil {

    /**
     * volatile, so a runner set by init on one thread is seen by callers on other threads.
     */
    private static volatile ThreadRunner threadRunner;

    private ThreadUtil() {}

    public static void init(ThreadRunner threadRunner) {
        Validate.notNull(threadRunner);
        ThreadUtil.threadRunner = threadRunner;
    }

    public static void runOnMainThread(Runnable runnable) {
        validateInitialized();
        threadRunner.runOnMainThread(runnable);
    }

    public static void runOnNonMainThread(Runnable runnable) {
        validateInitialized();
        threadRunner.runOnNonMainThread(runnable);
    }

    private static void validateInitialized() {
        if (threadRunner == null) {
            throw new IllegalStateException("ThreadUtil not initialized.");
        }
    }

    interface ThreadRunner {
        void runOnMainThread(Runnable runnable);
        void runOnNonMainThread(Runnable runnable);
    }

    public static final class CallFromTestsOnly {

        /**
         * Instantiates the private constructors so that they run under tests.
         */
        static void ensureConstructorCoverage() {
            new ThreadUtil();
            new CallFromTestsOnly();
        }

        private CallFromTestsOnly() {}

        public static void reset() {
            // Clears the runner, so the next run call fails until init is called again.
            threadRunner = null;
        }
    }
}
