/*
 * Turns a RequestConfig into a synchronous OkHttp call and maps the reply to an ApiResponse
 * subtype for generated API classes to use. The inline request function builds Moshi converters
 * for the reified body and result types and passes them to execute. execute resolves the URL, adds
 * the bearer token and default headers, picks the HTTP method, sends the call and sorts the reply
 * by status. The companion holds state shared by every instance: one access token, a lazily built
 * default client made from a shared builder, and a lazily computed base path.
 */
package com.alraria.platform.client.infrastructure

import com.alraria.platform.client.api.DefaultBasePathProvider
import java.io.File
import java.net.URLConnection
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.reflect.typeOf
import com.squareup.moshi.adapter
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.EMPTY_REQUEST

open class ApiClient(val baseUrl: String, val client: OkHttpClient = defaultClient) {
    companion object {
        protected const val ContentType: String = "Content-Type"
        protected const val Accept: String = "Accept"
        protected const val Authorization: String = "Authorization"
        protected const val JsonMediaType: String = "application/json"

        /**
         * Read on every request that needs authentication, so setting it affects all later calls
         * from every instance.
         */
        var accessToken: String? = null

        const val baseUrlKey: String = "com.alraria.platform.client.baseUrl"

        @JvmStatic
        val defaultClient: OkHttpClient by lazy {
            // Built once, on first access; changes made to builder after that point do not reach
            // this client.
            builder.build()
        }

        @JvmStatic
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()

        @JvmStatic
        val defaultBasePath: String by lazy {
            defaultBasePathInit()
        }

        @JvmStatic
        fun defaultBasePathInit(): String = DefaultBasePathProvider()
    }

    protected fun guessContentTypeFromFile(file: File): String {
        val contentType = URLConnection.guessContentTypeFromName(file.name)
        return contentType ?: "application/octet-stream"
    }

    /**
     * Adds "Bearer <token>" only when the config asks for authentication and has no Authorization
     * header yet; with a null token the request is sent without one.
     */
    protected fun <T> updateAuthParams(requestConfig: RequestConfig<T>) {
        if (requestConfig.requiresAuthentication && requestConfig.headers[Authorization].isNullOrEmpty()) {
            accessToken?.let { accessToken ->
                requestConfig.headers[Authorization] = "Bearer $accessToken"
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    protected inline fun <reified I, reified T : Any?> request(requestConfig: RequestConfig<I>): ApiResponse<T?> =
        execute(
            requestConfig,
            { Serializer.moshi.adapter<I>(typeOf<I>()).toJson(it) },
            { Serializer.moshi.adapter<T>(typeOf<T>()).fromJson(it) },
        )

    @PublishedApi
    internal fun <I, T> execute(requestConfig: RequestConfig<I>, toJson: (I) -> String, fromJson: (String) -> T?): ApiResponse<T?> {
        val httpUrl = baseUrl.toHttpUrlOrNull() ?: throw IllegalStateException("baseUrl is invalid.")
        updateAuthParams(requestConfig)

        // The leading slash is trimmed so the path is appended after the base URL's own segments;
        // the path is taken as already encoded, while query values are encoded here.
        val url = httpUrl.newBuilder()
            .addEncodedPathSegments(requestConfig.path.trimStart('/'))
            .apply {
                requestConfig.query.forEach { query ->
                    query.value.forEach { queryValue ->
                        addQueryParameter(query.key, queryValue)
                    }
                }
            }.build()

        // take content-type/accept from spec or set to default (application/json) if not defined
        if (requestConfig.body != null && requestConfig.headers[ContentType].isNullOrEmpty()) {
            requestConfig.headers[ContentType] = JsonMediaType
        }
        if (requestConfig.headers[Accept].isNullOrEmpty()) {
            requestConfig.headers[Accept] = JsonMediaType
        }
        // Parameters are dropped and the type is lowercased, e.g. "Application/JSON;
        // charset=utf-8" becomes "application/json".
        val contentType = requestConfig.headers[ContentType]?.substringBefore(";")?.lowercase(Locale.US) ?: JsonMediaType
        // A config without a body sends an empty request body.
        val body = requestConfig.body?.let { toJson(it).toRequestBody(contentType.toMediaTypeOrNull()) } ?: EMPTY_REQUEST

        val request = when (requestConfig.method) {
            RequestMethod.DELETE -> Request.Builder().url(url).delete(body)
            // GET, HEAD and OPTIONS never attach the body built above.
            RequestMethod.GET -> Request.Builder().url(url)
            RequestMethod.HEAD -> Request.Builder().url(url).head()
            RequestMethod.PATCH -> Request.Builder().url(url).patch(body)
            RequestMethod.PUT -> Request.Builder().url(url).put(body)
            RequestMethod.POST -> Request.Builder().url(url).post(body)
            RequestMethod.OPTIONS -> Request.Builder().url(url).method("OPTIONS", null)
        }.apply {
            requestConfig.headers.forEach { header -> addHeader(header.key, header.value) }
        }.build()

        val response = client.newCall(request).execute()

        // use closes the response once its body has been read.
        return response.use {
            when {
                // The checks run in this order and the first match wins; anything unmatched
                // becomes a ServerError.
                it.isRedirect -> Redirection(it.code, it.headers.toMultimap())
                it.isInformational -> Informational(it.message, it.code, it.headers.toMultimap())
                it.isSuccessful -> {
                    val content = it.body?.string().orEmpty()
                    // An empty success body, as with a 204 reply, yields Success with null data
                    // instead of calling fromJson.
                    Success(if (content.isEmpty()) null else fromJson(content), it.code, it.headers.toMultimap())
                }
                // Error bodies are kept as raw strings and never parsed.
                it.isClientError -> ClientError(it.message, it.body?.string(), it.code, it.headers.toMultimap())
                else -> ServerError(it.message, it.body?.string(), it.code, it.headers.toMultimap())
            }
        }
    }

    protected fun parameterToString(value: Any?): String {
        // Null becomes an empty string, arrays and iterables are joined in csv form, and
        // OffsetDateTime uses ISO offset format.
        return when (value) {
            null -> ""
            is Array<*> -> toMultiValue(value, "csv").toString()
            is Iterable<*> -> toMultiValue(value, "csv").toString()
            is OffsetDateTime -> DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value)
            else -> value.toString()
        }
    }
}
