/*
 * Meant to be installed as a thread's uncaught-exception handler. It logs the thread name and
 * throwable, starts restartClass as a fresh task from the given activity, finishes that activity
 * and ends the process. It holds the activity for its whole lifetime.
 */
package com.brivevik.truesa.utils;

import android.app.Activity;
import android.content.Intent;

import com.brivevik.truesa.logging.LoggerImpl;

/**
 * Logs an uncaught exception and restarts the app on the given screen instead of leaving it in a
 * crashed state.
 */
public class BrivevikExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "BrivevikExceptionHandler";
    private final Activity activity;
    private final Class<?> restartClass;

    public BrivevikExceptionHandler(Activity activity, Class<?> restartClass) {
        this.activity = activity;
        this.restartClass = restartClass;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LoggerImpl.getInstance().e(TAG, "Uncaught exception on " + thread.getName() + ": " + throwable);
        Intent intent = new Intent(activity, restartClass);
        // NEW_TASK with CLEAR_TASK makes restartClass the root of a new task, with the activities
        // of the old task cleared, so the user does not land back on the crashed screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        // The restart is requested before the process is killed; System.exit(2) follows in case
        // execution continues past killProcess.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(2);
    }
}
