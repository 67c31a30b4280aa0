package com.assaabloy.aadcp.sdk.common.error

/**
 * Network Connection Errors.
 */
data class NetworkConnectionError(
    val cause: Throwable,
) : NetworkError()
