/*
 * Holds the process-wide logger that the logcat functions read. A default at INFO is installed
 * while the companion initialises. A later install logs an error to the new logger, carrying the
 * stack of the previous install. Uninstall swaps in NoLog, whose isLoggable is false, so the
 * logcat functions never reach its throwing methods. install and uninstall lock the companion,
 * while reads of logger go through a volatile field without a lock.
 */
package com.assaabloy.aadcp.sdk.common.logger.internal

import android.util.Log
import com.assaabloy.aadcp.sdk.common.logger.asLog

interface LogcatLogger {

    fun log(priority: Int, tag: String, message: String)

    fun setPriority(minPriority: Int)

    fun observe(by: (priority: Int, tag: String, message: String) -> Any)

    fun isLoggable(priority: Int): Boolean = true

    companion object {

        /**
         * Stays null until the first install; it is declared above logger so the default install
         * sees it null and logs no warning.
         */
        @Volatile
        private var installedThrowable: Throwable? = null

        @Volatile
        var logger: LogcatLogger = install(AndroidLogcatLogger(Log.INFO))
            private set

        /**
         * Installs a [LogcatLogger] that logs to some output.
         */
        fun install(logger: LogcatLogger): LogcatLogger {
            synchronized(this) {
                if (isInstalled) {
                    logger.log(
                        priority = Log.ERROR,
                        tag = "LogcatLogger",
                        message = "Installing $logger even though a logger was previously " +
                                "installed here: ${installedThrowable!!.asLog()}"
                    )
                }
                // The captured stack marks where this install ran, so the next install can report
                // it.
                installedThrowable = RuntimeException("Previous logger installed here")
                this.logger = logger
            }
            return logger
        }

        val isInstalled: Boolean
            get() = installedThrowable != null

        fun uninstall() {
            synchronized(this) {
                installedThrowable = null
                this.logger = NoLog
            }
        }

        fun observe(into: (priority: Int, tag: String, message: String) -> Any) =
            logger.observe(into)
    }

    private object NoLog : LogcatLogger {
        override fun log(priority: Int, tag: String, message: String) {
            throw IllegalStateException("Should never receive any log")
        }

        override fun setPriority(minPriority: Int) {
            throw IllegalStateException("setPriority() should never be called on NoLog")
        }

        override fun observe(by: (priority: Int, tag: String, message: String) -> Any) {
            throw IllegalStateException("observe() should never be called on NoLog")
        }

        override fun isLoggable(priority: Int) = false
    }
}
