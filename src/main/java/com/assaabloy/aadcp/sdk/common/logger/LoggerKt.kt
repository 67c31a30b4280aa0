/*
 * Offers two sets of logging calls for the Log priorities VERBOSE through ERROR. The extension
 * functions on any receiver take an optional tag and hand the message lambda to logcat. The inline
 * top-level functions need a tag and go straight to the shared LogcatLogger.logger. They ask
 * isLoggable first, so the message lambda runs only for a priority the logger accepts.
 */
@file:JvmName("LoggerKt")

package com.assaabloy.aadcp.sdk.common.logger

import android.util.Log
import com.assaabloy.aadcp.sdk.common.logger.internal.LogcatLogger
import com.assaabloy.aadcp.sdk.common.logger.internal.logcat

/**
 * Logging
 */
fun Any.logVerbose(tag: String? = null, message: () -> String) {
    // The lambda itself is passed on, not its result, so building the string is left to logcat.
    this.logcat(priority = Log.VERBOSE, tag = tag, message = message)
}

fun Any.logDebug(tag: String? = null, message: () -> String) {
    this.logcat(priority = Log.DEBUG, tag = tag, message = message)
}

fun Any.logInfo(tag: String? = null, message: () -> String) {
    this.logcat(priority = Log.INFO, tag = tag, message = message)
}

fun Any.logWarn(tag: String? = null, message: () -> String) {
    this.logcat(priority = Log.WARN, tag = tag, message = message)
}

fun Any.logError(tag: String? = null, message: () -> String) {
     this.logcat(priority = Log.ERROR, tag = tag, message = message)
}

/**
 * Because of crossinline, the message lambda cannot return from the caller.
 */
inline fun logVerbose(tag: String, crossinline message: () -> String) {
    val logger = LogcatLogger.logger
    // This check comes before message() is called, so a filtered-out log never builds its string.
    if (!logger.isLoggable(Log.VERBOSE)) return

    logger.log(Log.VERBOSE, tag, message())
}

inline fun logDebug(tag: String, crossinline message: () -> String) {
    val logger = LogcatLogger.logger
    if (!logger.isLoggable(Log.DEBUG)) return

    logger.log(Log.DEBUG, tag, message())
}

inline fun logInfo(tag: String, crossinline message: () -> String) {
    val logger = LogcatLogger.logger
    if (!logger.isLoggable(Log.INFO)) return

    logger.log(Log.INFO, tag, message())
}

inline fun logWarn(tag: String, crossinline message: () -> String) {
    val logger = LogcatLogger.logger
    if (!logger.isLoggable(Log.WARN)) return

    logger.log(Log.WARN, tag, message())
}

inline fun logError(tag: String, crossinline message: () -> String) {
    val logger = LogcatLogger.logger
    if (!logger.isLoggable(Log.ERROR)) return

    // This follows the same check-then-build order as logVerbose, at ERROR priority.
    logger.log(Log.ERROR, tag, message())
}
