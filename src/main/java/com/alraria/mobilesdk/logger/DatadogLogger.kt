/*
 * Provides a shared Datadog Logger for the SDK, built against the Datadog instance named by a
 * fixed string. getLogger is synchronized so concurrent callers cannot both build and cache an
 * instance.
 */
package com.alraria.mobilesdk.logger

import android.util.Log
import com.datadog.android.Datadog
import com.datadog.android.log.Logger

object DatadogLogger {
    private var logger: Logger? = null

    @Synchronized
    fun getLogger(): Logger {
        // Before initialization every call returns a new, uncached Logger; after it, the first
        // call caches the Logger it builds, and later calls return that one without checking
        // again.
        return logger ?: run {
            val newInstance = createLogger()

            // Only cache the logger once Datadog has been initialized
            if (isDatadogInitialized()) {
                logger = newInstance
                newInstance
            } else {
                newInstance
            }
        }
    }

    private fun createLogger(): Logger {
        val instance = Datadog.getInstance("com.alraria.cube.mobile.android.sdk")

        // Entries below Log.INFO are not sent remotely, logcat output is off, and every entry
        // carries the sdk_version attribute.
        return Logger.Builder(instance)
            .setNetworkInfoEnabled(true)
            .setLogcatLogsEnabled(false)
            .setRemoteLogThreshold(Log.INFO)
            .build()
            .apply { addAttribute("sdk_version", "3.1.1") }
    }

    private fun isDatadogInitialized(): Boolean {
        return Datadog.isInitialized("com.alraria.cube.mobile.android.sdk")
    }
}
