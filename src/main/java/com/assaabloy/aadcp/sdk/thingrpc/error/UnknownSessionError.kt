/*
 * Holds an unrecognised raw error string; equality compares raw.
 */
package com.assaabloy.aadcp.sdk.thingrpc.error

data class UnknownSessionError(override val raw: String) : ErrorType
