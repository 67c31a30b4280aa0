/*
 * Instance methods write under the tag and prefix fixed at construction, while the static methods
 * take a tag per call and add no prefix. Every method ends in log, which writes through
 * Log.println at the matching priority. Each level has a one-argument form that passes a null
 * throwable to the two-argument form.
 */
package com.assaabloy.stg.cliq.android.common.util.log;

import android.util.Log;

/**
 * Writes to logcat under a tag. An instance logger prefixes each message with the number of its
 * owner among the instances of the owner's class, so interleaved objects can be told apart.
 */
public final class Logger {
    private final String tag;
    private final String prefix;

    public Logger(Object owner, String tag) {
        this.tag = tag;
        // The prefix is built once from the count ClassCounters.incrementCount returns for the
        // owner's class, so every message of this logger carries the same number; a count of 3
        // gives "[3] ".
        this.prefix = "[" + ClassCounters.incrementCount(owner.getClass()) + "] ";
    }

    public void verbose(String message) {
        verbose(message, null);
    }

    public void verbose(String message, Throwable throwable) {
        log(Log.VERBOSE, tag, prefix + message, throwable);
    }

    public void debug(String message) {
        debug(message, null);
    }

    public void debug(String message, Throwable throwable) {
        log(Log.DEBUG, tag, prefix + message, throwable);
    }

    public void info(String message) {
        info(message, null);
    }

    public void info(String message, Throwable throwable) {
        log(Log.INFO, tag, prefix + message, throwable);
    }

    public void warning(String message) {
        warning(message, null);
    }

    public void warning(String message, Throwable throwable) {
        log(Log.WARN, tag, prefix + message, throwable);
    }

    public void error(String message) {
        // Without the cast, null would fit both this class's error(String, Throwable) and the
        // static error(String, String), and the call would not compile.
        error(message, (Throwable) null);
    }

    public void error(String message, Throwable throwable) {
        log(Log.ERROR, tag, prefix + message, throwable);
    }

    public void assertion(String message) {
        assertion(message, (Throwable) null);
    }

    public void assertion(String message, Throwable throwable) {
        log(Log.ASSERT, tag, prefix + message, throwable);
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        log(Log.VERBOSE, tag, message, throwable);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        log(Log.ERROR, tag, message, throwable);
    }

    public static void assertion(String tag, String message, Throwable throwable) {
        log(Log.ASSERT, tag, message, throwable);
    }

    private static void log(int priority, String tag, String message, Throwable throwable) {
        // With a throwable, its stack trace text follows the message after a newline; without one,
        // the message is written alone.
        Log.println(priority, tag, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
    }
}
