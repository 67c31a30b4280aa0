/*
 * Sealed Error subtype extended by HttpError, NetworkConnectionError and UnknownError.
 */
package com.assaabloy.aadcp.sdk.common.error

sealed class NetworkError : Error
