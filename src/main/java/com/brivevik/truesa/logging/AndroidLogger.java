/*
 * Implements Logger as one lazily created shared instance: the five level methods pass only their
 * message to Timber, while the upload, level, endpoint and delete calls each write one fixed line
 * to the Android log under TAG and change no state. initialize only records its last argument as
 * userId.
 */
package com.brivevik.truesa.logging;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import timber.log.Timber;

public class AndroidLogger implements Logger {
    private static final String TAG = "AndroidLogger";

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static AndroidLogger androidLogger;
    private String userId;

    public static AndroidLogger getInstance() {
        if (androidLogger == null)
            androidLogger = new AndroidLogger();
        return androidLogger;
    }

    @Override
    public void initialize(Context context, int loggingLevel, String apiKey, String key) {
        this.userId = key;
    }


    @Override
    public void d(String tag, String message) {
        // The tag argument is not forwarded, so the tag shown depends on the Timber trees that are
        // planted; the other level methods behave the same way.
        Timber.d(message);
    }

    @Override
    public void i(String tag, String message) {
        Timber.i(message);
    }

    @Override
    public void v(String tag, String message) {
        Timber.v(message);
    }

    @Override
    public void e(String tag, String message) {
        Timber.e(message);
    }

    @Override
    public void w(String tag, String message) {
        Timber.w(message);
    }

    @Override
    public void pushLogs(AppCompatActivity appCompatActivity, String ticketNumber) {
    }


    @Override
    public void uploadLogsToFirebase(Context context) {
        Log.i(TAG, "saveLogsToFile called");
    }

    @Override
    public void setLogLevel(int logLevel) {
        Log.i(TAG, "setLogLevel called");
    }

    @Override
    public void setEndPoint(String endpoint) {
        Log.i(TAG, "setEndPoint called");
    }

    @Override
    public void deleteLogs() {
        Log.i(TAG, "deleteLogs called");
    }
}
