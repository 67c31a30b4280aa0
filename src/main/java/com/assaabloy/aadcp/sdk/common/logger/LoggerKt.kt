/*
 * Offers logging calls at five priorities, 2 (verbose) through 6 (error). Extension versions on
 * Any hand the receiver, optional tag and lazy message to logcat; top-level inline versions take a
 * required tag, ask LogcatLogger.logger.isLoggable first and call message() only when that
 * priority passes.
 */
@file:JvmName("LoggerKt")

package com.assaabloy.aadcp.sdk.common.logger

import com.assaabloy.aadcp.sdk.common.logger.internal.LogcatLogger
import com.assaabloy.aadcp.sdk.common.logger.internal.logcat

/**
 * Logging
 */
fun Any.logVerbose(tag: String? = null, message: () -> String) {
    // The message is passed on unevaluated; when or whether it runs is decided inside logcat.
    this.logcat(priority = 2, tag = tag, message = message)
}

fun Any.logDebug(tag: String? = null, message: () -> String) {
    this.logcat(priority = 3, tag = tag, message = message)
}

fun Any.logInfo(tag: String? = null, message: () -> String) {
    this.logcat(priority = 4, tag = tag, message = message)
}

fun Any.logWarn(tag: String? = null, message: () -> String) {
    this.logcat(priority = 5, tag = tag, message = message)
}

fun Any.logError(tag: String? = null, message: () -> String) {
     this.logcat(priority = 6, tag = tag, message = message)
}

inline fun logVerbose(tag: String, crossinline message: () -> String) {
    val logger = LogcatLogger.logger
    // Returning early skips message(), so string building for filtered priorities never runs.
    if (!logger.isLoggable(2)) return

    logger.log(2, tag, message())
}

inline fun logDebug(tag: String, crossinline message: () -> String) {
    val logger = LogcatLogger.logger
    if (!logger.isLoggable(3)) return

    logger.log(3, tag, message())
}

inline fun logInfo(tag: String, crossinline message: () -> String) {
    val logger = LogcatLogger.logger
    if (!logger.isLoggable(4)) return

    logger.log(4, tag, message())
}

inline fun logWarn(tag: String, crossinline message: () -> String) {
    val logger = LogcatLogger.logger
    if (!logger.isLoggable(5)) return

    logger.log(5, tag, message())
}

inline fun logError(tag: String, crossinline message: () -> String) {
    val logger = LogcatLogger.logger
    // Same guard, at error priority 6.
    if (!logger.isLoggable(6)) return

    logger.log(6, tag, message())
}
