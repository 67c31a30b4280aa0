/*
 * Logging contract with four levels, each taking a message and an optional throwable that defaults
 * to null.
 */
package com.alraria.mobilesdk.logger

interface IMobileSdkLogger {
    fun info(message: String, throwable: Throwable? = null)
    fun warning(message: String, throwable: Throwable? = null)
    fun debug(message: String, throwable: Throwable? = null)
    fun error(message: String, throwable: Throwable? = null)
}

/**
 * Passes the reified type's Java class to MobileSdkLogger.
 */
inline fun <reified T> MobileSdkLogger(): IMobileSdkLogger = MobileSdkLogger(T::class.java)
