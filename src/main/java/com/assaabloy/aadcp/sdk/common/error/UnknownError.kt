package com.assaabloy.aadcp.sdk.common.error

/**
 * unclassified errors.
 */
data class UnknownError(
    val cause: Throwable,
) : NetworkError()
