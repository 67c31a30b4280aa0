/*
 * Exact match gives a SessionError, no match gives UnknownSessionError, and null gives "Unknown".
 */
package com.assaabloy.aadcp.sdk.thingrpc.error

internal fun String?.toErrorType(): ErrorType =
    this?.let { safeRaw ->
        SessionError.values().firstOrNull { it.raw == safeRaw }
            ?: UnknownSessionError(safeRaw)
    } ?: UnknownSessionError("Unknown")
