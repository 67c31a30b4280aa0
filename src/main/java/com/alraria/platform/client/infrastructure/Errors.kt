/*
 * Runtime exceptions for client-side and server-side failures, each keeping an optional status
 * code (default -1) and the Response it came from.
 */
@file:Suppress("unused")
package com.alraria.platform.client.infrastructure

import java.lang.RuntimeException

open class ClientException(message: String? = null, val statusCode: Int = -1, val response: Response? = null) : RuntimeException(message)

open class ServerException(message: String? = null, val statusCode: Int = -1, val response: Response? = null) : RuntimeException(message)
