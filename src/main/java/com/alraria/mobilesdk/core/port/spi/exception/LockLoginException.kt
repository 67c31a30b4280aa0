/*
 * InternalException subtype for a failed lock login, where message and cause must both be passed
 * because neither has a default.
 */
package com.alraria.mobilesdk.core.port.spi.exception

class LockLoginException(message: String, throwable: Throwable?) : InternalException(message, throwable)
