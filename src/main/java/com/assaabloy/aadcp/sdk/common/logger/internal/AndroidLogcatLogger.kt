package com.assaabloy.aadcp.sdk.common.logger.internal

import android.util.Log

/**
 * Length cap for one message; logcat itself cuts entries past about 4 KB.
 */
private const val MAX_LOG_LENGTH = 4000

/**
 * Writes to android.util.Log the messages of at least minPriority, split into MAX_LOG_LENGTH
 * chunks, and hands each whole message to the observer.
 */
class AndroidLogcatLogger(minPriority: Int) : LogcatLogger {

    @Volatile
    private var minPriority: Int = minPriority

    @Volatile
    private var observer: ((priority: Int, tag: String, message: String) -> Any)? = null

    override fun isLoggable(priority: Int): Boolean = priority >= minPriority

    override fun setPriority(minPriority: Int) {
        this.minPriority = minPriority
    }

    override fun observe(by: (priority: Int, tag: String, message: String) -> Any) {
        observer = by
    }

    override fun log(priority: Int, tag: String, message: String) {
        message.chunked(MAX_LOG_LENGTH).forEach { Log.println(priority, tag, it) }
        observer?.invoke(priority, tag, message)
    }
}
