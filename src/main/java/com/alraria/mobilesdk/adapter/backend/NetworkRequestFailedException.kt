/*
 * A ClientException whose message joins the given text and the cause's message, without chaining
 * the cause.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.platform.client.infrastructure.ClientException

internal class NetworkRequestFailedException(message: String, cause: Throwable?) :
    ClientException("$message: ${cause?.message}")
