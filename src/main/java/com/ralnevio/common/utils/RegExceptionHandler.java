package com.ralnevio.common.utils;

/**
 * Logs an uncaught exception to the SDK log, then hands it to the handler that was installed before.
 */
public class RegExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler userUncaughtExceptionHandler;

    public RegExceptionHandler() {
        userUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public Thread.UncaughtExceptionHandler getUserUncaughtExceptionHandler() {
        return userUncaughtExceptionHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        RegCommonLog.E(throwable);
        if (userUncaughtExceptionHandler != null)
            userUncaughtExceptionHandler.uncaughtException(thread, throwable);
    }
}
