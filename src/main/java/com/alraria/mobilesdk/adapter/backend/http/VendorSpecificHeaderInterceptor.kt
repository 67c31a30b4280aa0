/*
 * Sets every request's Accept header to a versioned vendor JSON media type. When the response
 * declares that same type as its content type, the header is rewritten to plain application/json.
 * Any IOException from the chain is rethrown as NetworkRequestFailedException.
 */
package com.alraria.mobilesdk.adapter.backend.http

import com.alraria.mobilesdk.adapter.backend.NetworkRequestFailedException
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class VendorSpecificHeaderInterceptor(mobileApiVersion: String) : Interceptor {

    /**
     * The version is inserted before +json, so the base client built with 1.0 asks for the
     * mobile-1.0+json variant.
     */
    private val acceptHeaderValue = "application/vnd.assaabloy.abloybeat.mobile-$mobileApiVersion+json"
    private val defaultContentTypeHeaderValue = "application/json"

    /**
     * Replaces the response "content-type" header with the default content type for Json.
     */
    private fun resetResponseContentTypeHeader(response: Response) = response.newBuilder()
        .removeHeader("content-type")
        .addHeader("content-type", defaultContentTypeHeaderValue)
        .build()

    private fun buildRequestWithVendorSpecificAcceptHeader(chain: Interceptor.Chain) =
        chain.request().newBuilder()
            .removeHeader("accept")
            .addHeader("accept", acceptHeaderValue)
            .build()

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            val response = chain.proceed(
                buildRequestWithVendorSpecificAcceptHeader(chain)
            )

            // Only an exact match is rewritten; a value with extra parameters such as a charset
            // passes through unchanged.
            if (response.headers["content-type"] == acceptHeaderValue) {
                resetResponseContentTypeHeader(response)
            } else {
                response
            }
        } catch (exception: IOException) {
            throw NetworkRequestFailedException("Network request failed", exception)
        }
    }

}
