package com.assaabloy.aadcp.sdk.common.error

/**
 * HTTP Errors, carrying the status code, request method, url and error body.
 */
data class HttpError(
    val code: Int,
    val method: String,
    val url: String,
    val errorBody: String?,
) : NetworkError()
