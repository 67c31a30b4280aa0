/*
 * Prints each message to standard output as "tag message" regardless of priority, ignores
 * setPriority, then passes the message to the observer if one is set.
 */
package com.assaabloy.aadcp.sdk.common.logger.internal

object PrintLogger : LogcatLogger {

    private var observer: ((priority: Int, tag: String, message: String) -> Any)? = null

    override fun setPriority(minPriority: Int) {}

    override fun observe(by: (priority: Int, tag: String, message: String) -> Any) {
        observer = by
    }

    override fun log(priority: Int, tag: String, message: String) {
        println("$tag $message")
        observer?.invoke(priority, tag, message)
    }
}
