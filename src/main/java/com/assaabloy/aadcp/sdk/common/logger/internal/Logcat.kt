/*
 * Gives call sites lazy logging through the installed LogcatLogger.logger: each function checks
 * isLoggable first, so the message lambda runs only for priorities that logger accepts, and the
 * receiver variant derives a tag from the caller's class.
 */
package com.assaabloy.aadcp.sdk.common.logger.internal

import android.util.Log

fun Any.logcat(priority: Int = Log.DEBUG, tag: String? = null, message: () -> String) {
    val logger = LogcatLogger.logger
    if (logger.isLoggable(priority = priority)) {
        logger.log(
            priority = priority,
            tag = tag ?: outerClassSimpleNameInternalOnlyDoNotUseKThxBye(),
            message = message()
        )
    }
}

fun logcat(tag: String, priority: Int = Log.DEBUG, message: () -> String) {
    val logger = LogcatLogger.logger
    when {
        logger.isLoggable(priority) -> logger.log(priority = priority, tag = tag, message = message())
    }
}

fun Any.outerClassSimpleNameInternalOnlyDoNotUseKThxBye(): String {
    val fqn = javaClass.name
    // Simple name of the outermost class: drop nested/anonymous parts and the package
    val name = fqn.substringBefore('$').substringAfterLast('.')
    // For example "com.x.FooKt$bar$1" becomes "FooKt", then "Foo".
    return if (name.isEmpty()) fqn else name.removeSuffix("Kt")
}
