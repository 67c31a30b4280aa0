/*
 * Logging contract: initialize with a context, a level and two string keys; five level methods,
 * each taking a tag and a message; and calls to push, upload or delete logs and to set the level
 * and endpoint.
 */
package com.brivevik.truesa.logging;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public interface Logger {

    void initialize(Context context, int loggingLevel, String apiKey, String key);

    void d(String tag, String message);

    void i(String tag, String message);

    void v(String tag, String message);

    void e(String tag, String message);

    void w(String tag, String message);

    void pushLogs(AppCompatActivity appCompatActivity, String s);

    void uploadLogsToFirebase(Context context);

    void setLogLevel(int logLevel);

    void setEndPoint(String endpoint);

    void deleteLogs();

}
