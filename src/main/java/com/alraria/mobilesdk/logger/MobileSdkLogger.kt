/*
 * Implements IMobileSdkLogger by sending each message either to the shared Datadog logger or to an
 * SLF4J logger. Each of the four methods checks, at call time, whether the named Datadog instance
 * is initialized, so messages logged before setup go to SLF4J and later ones go to Datadog. The
 * check is repeated on every call rather than cached.
 */
package com.alraria.mobilesdk.logger

import com.datadog.android.Datadog
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The SLF4J logger defaults to one created for clazz; a caller may pass its own.
 */
class MobileSdkLogger(
    private val clazz: Class<*>,
    private val logger: Logger = LoggerFactory.getLogger(clazz),
) : IMobileSdkLogger {

    /**
     * Passed with every Datadog entry to attach the calling class's simple name; the SLF4J path
     * does not use it.
     */
    private val attributes = mapOf("origin" to clazz.simpleName)

    /**
     * Must use the same instance name as DatadogLogger, or this check and the logger it selects
     * would refer to different Datadog instances.
     */
    private fun isDatadogInitialized() = Datadog.isInitialized("com.alraria.cube.mobile.android.sdk")

    override fun info(message: String, throwable: Throwable?) {
        if (isDatadogInitialized()) {
            DatadogLogger.getLogger().i(message, throwable, attributes)
        } else {
            logger.info(message, throwable)
        }
    }

    override fun warning(message: String, throwable: Throwable?) {
        if (isDatadogInitialized()) {
            DatadogLogger.getLogger().w(message, throwable, attributes)
        } else {
            logger.warn(message, throwable)
        }
    }

    override fun debug(message: String, throwable: Throwable?) {
        if (isDatadogInitialized()) {
            DatadogLogger.getLogger().d(message, throwable, attributes)
        } else {
            logger.debug(message, throwable)
        }
    }

    override fun error(message: String, throwable: Throwable?) {
        if (isDatadogInitialized()) {
            DatadogLogger.getLogger().e(message, throwable, attributes)
        } else {
            logger.error(message, throwable)
        }
    }
}
