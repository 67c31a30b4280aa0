/*
 * Wraps three lock-certificate HTTP endpoints as blocking OkHttp calls, each built in three layers
 * that call one another in a fixed chain. The plain method calls its WithHttpInfo method, which
 * calls its RequestConfig method. The RequestConfig method fixes the HTTP method, path, query and
 * headers without any I/O. The WithHttpInfo method turns that config into a URL and request,
 * executes it synchronously on the inherited client, and maps the response into a Redirection,
 * Informational, Success, ClientError or ServerError result. The plain method unwraps Success data
 * or throws for every other result, and the base URL, client and helpers such as updateAuthParams,
 * parameterToString and guessContentTypeFromFile come from ApiClient.
 */
package com.alraria.platform.client.api

import com.alraria.platform.client.infrastructure.ApiClient
import com.alraria.platform.client.infrastructure.ApiResponse
import com.alraria.platform.client.infrastructure.ClientError
import com.alraria.platform.client.infrastructure.ClientException
import com.alraria.platform.client.infrastructure.Informational
import com.alraria.platform.client.infrastructure.PartConfig
import com.alraria.platform.client.infrastructure.Redirection
import com.alraria.platform.client.infrastructure.RequestConfig
import com.alraria.platform.client.infrastructure.RequestMethod
import com.alraria.platform.client.infrastructure.ResponseType
import com.alraria.platform.client.infrastructure.Serializer
import com.alraria.platform.client.infrastructure.ServerError
import com.alraria.platform.client.infrastructure.ServerException
import com.alraria.platform.client.infrastructure.Success
import com.alraria.platform.client.infrastructure.isClientError
import com.alraria.platform.client.infrastructure.isInformational
import com.alraria.platform.client.infrastructure.toMultiValue
import com.alraria.platform.client.model.CertificateSigningRequestResponse
import com.alraria.platform.client.model.GetLockCertificates200Response
import com.alraria.platform.client.model.LockCertificateResponse
import com.alraria.platform.client.model.LockCertificateSigningRequestBody
import com.alraria.platform.client.model.LockCertificateStatus
import com.squareup.moshi.adapter
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.Locale
import java.util.UUID
import kotlin.reflect.typeOf
import okhttp3.FormBody
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.EMPTY_REQUEST

/**
 * Passes the base URL and OkHttpClient up to ApiClient, whose baseUrl and client properties every
 * WithHttpInfo method here reads; with no arguments the companion's defaultBasePath and
 * ApiClient.defaultClient are used.
 */
class CertificatesApi(baseUrl: kotlin.String = defaultBasePath, client: OkHttpClient = ApiClient.defaultClient) : ApiClient(baseUrl, client) {
    companion object {
        /**
         * JvmStatic exposes defaultBasePath as a static getter on the class for Java callers, not
         * only on the Companion object.
         */
        @JvmStatic
        val defaultBasePath: String by lazy {
            // by lazy runs defaultBasePathInit once, on the first read, and caches the result;
            // lazy's default mode synchronizes that first computation, so concurrent first readers
            // share one value.
            defaultBasePathInit()
        }
    }

    /**
    * Create a certificate signing request for the lock certificate with the given id.
    * 
    * @param id the lock certificate id
    * @param lockCertificateSigningRequestBody the signing request
    * @return CertificateSigningRequestResponse
    * @throws IllegalStateException If the request is not correctly configured
    * @throws IOException Rethrows the OkHttp execute method exception
    * @throws UnsupportedOperationException If the API returns an informational or redirection response
    * @throws ClientException If the API returns a client error response
    * @throws ServerException If the API returns a server error response
    */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun createLockCertificateSigningRequest(id: UUID, lockCertificateSigningRequestBody: LockCertificateSigningRequestBody) : CertificateSigningRequestResponse {
        // All URL building, sending and parsing happens in the WithHttpInfo variant; this method
        // only turns the returned ApiResponse subtype into a value or an exception.
        val localVariableResponse = createLockCertificateSigningRequestWithHttpInfo(id = id, lockCertificateSigningRequestBody = lockCertificateSigningRequestBody)

        // The when has no else branch, so it compiles only because these five cases cover
        // ResponseType; adding a case there requires a branch here and in the other two plain
        // methods.
        return when (localVariableResponse.responseType) {
            // The cast is to a non-null type, so a Success whose data is null, for example a 2xx
            // response with an empty body, throws here instead of returning null.
            ResponseType.Success -> (localVariableResponse as Success<*>).data as CertificateSigningRequestResponse
            // A 1xx result is neither waited on nor retried; it surfaces at once as
            // UnsupportedOperationException, just as a 3xx does on the next branch.
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                val localVarError = localVariableResponse as ClientError<CertificateSigningRequestResponse>
                // The message holds only the status code and reason phrase; the error body stays
                // reachable through the ApiResponse passed as the exception's third argument.
                throw ClientException("Client error : ${localVarError.statusCode} ${localVarError.message.orEmpty()}", localVarError.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                val localVarError = localVariableResponse as ServerError<CertificateSigningRequestResponse>
                // Unlike the client-error branch, this message also embeds the body text, and a
                // response without a body prints the literal word null there.
                throw ServerException("Server error : ${localVarError.statusCode} ${localVarError.message.orEmpty()} ${localVarError.body}", localVarError.statusCode, localVariableResponse)
            }
        }
    }

    /**
    * Create a certificate signing request for the lock certificate with the given id.
    * 
    * @param id the lock certificate id
    * @param lockCertificateSigningRequestBody the signing request
    * @return ApiResponse<CertificateSigningRequestResponse?>
    * @throws IllegalStateException If the request is not correctly configured
    * @throws IOException Rethrows the OkHttp execute method exception
    */
    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalStdlibApi::class)
    @Throws(IllegalStateException::class, IOException::class)
    fun createLockCertificateSigningRequestWithHttpInfo(id: UUID, lockCertificateSigningRequestBody: LockCertificateSigningRequestBody) : ApiResponse<CertificateSigningRequestResponse?> {
        // The config is built before the base URL is checked, so it exists even when the next line
        // throws; no request has been sent at that point.
        val localVariableConfig = createLockCertificateSigningRequestRequestConfig(id = id, lockCertificateSigningRequestBody = lockCertificateSigningRequestBody)

        // The base URL is parsed on each call, so an invalid base URL does not fail at
        // construction but here, with IllegalStateException, on the first request.
        val httpUrl = baseUrl.toHttpUrlOrNull() ?: throw IllegalStateException("baseUrl is invalid.")
        // updateAuthParams receives the config before its query and header maps are read below, so
        // anything it puts into those maps reaches the URL and the request.
        updateAuthParams(localVariableConfig)
        val url = httpUrl.newBuilder()
            .addEncodedPathSegments(localVariableConfig.path.trimStart('/'))
            .apply {
                // Each query key maps to a list, and each value becomes its own key=value pair
                // encoded by addQueryParameter, so a key holding [A, B] yields ?k=A&k=B.
                localVariableConfig.query.forEach { query ->
                    query.value.forEach { queryValue ->
                        addQueryParameter(query.key, queryValue)
                    }
                }
            }.build()

        // fall back to JSON when no content type or accept header is given
        if (localVariableConfig.body != null && localVariableConfig.headers["Content-Type"].isNullOrEmpty()) {
            // These writes go into the config's own mutable header map, so the defaults stay on
            // the config object after this call.
            localVariableConfig.headers["Content-Type"] = "application/json"
        }
        if (localVariableConfig.headers["Accept"].isNullOrEmpty()) {
            localVariableConfig.headers["Accept"] = "application/json"
        }
        val requestHeaders = localVariableConfig.headers

        if (requestHeaders["Accept"].isNullOrEmpty()) {
            throw IllegalStateException("Missing Accept header. This is required.")
        }

        // Parameters after the semicolon are dropped and case is folded with Locale.US so the
        // string comparisons below match, e.g. "Application/JSON; charset=utf-8" becomes
        // "application/json".
        val contentType = if (requestHeaders["Content-Type"] != null) {
            (requestHeaders["Content-Type"] as String).substringBefore(";").lowercase(Locale.US)
        } else {
            null
        }

        // serializes the config body according to the request content type
        fun requestBody(): RequestBody {
            // Invoked only from the DELETE, PATCH, PUT and POST branches below, so serialization
            // failures can only arise for those methods.
            val content: Any? = localVariableConfig.body
            // Branch order matters: a File body wins over any content type, and both form types
            // are tested before the generic non-JSON branch that would otherwise reject them.
            return when {
                // An explicit Content-Type is used for a File body, else one is guessed from the
                // file; toMediaTypeOrNull returns null for an unparsable string, leaving the body
                // untyped.
                content is File -> content.asRequestBody((contentType ?: guessContentTypeFromFile(content)).toMediaTypeOrNull())
                // Multipart and form-encoded bodies must be a Map from part name to PartConfig; a
                // body that is not a Map throws ClassCastException at this cast.
                contentType == "multipart/form-data" -> MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                    (content as Map<String, PartConfig<*>>).forEach { (name, part) ->
                        if (part.body is File) {
                            // Map plus pair replaces an existing key, so this Content-Disposition
                            // overrides any the part supplied, e.g. part "file" holding a.bin
                            // gives form-data; name="file"; filename="a.bin".
                            val partHeaders = part.headers.toMutableMap() + ("Content-Disposition" to "form-data; name=\"$name\"; filename=\"${(part.body as File).name}\"")
                            // The file's media type comes from the guess, not from part headers;
                            // OkHttp rejects a Content-Type or Content-Length entry in part
                            // headers with IllegalArgumentException.
                            val fileMediaType = guessContentTypeFromFile(part.body as File).toMediaTypeOrNull()
                            addPart(partHeaders.toHeaders(), (part.body as File).asRequestBody(fileMediaType))
                        } else {
                            val partHeaders = part.headers.toMutableMap() + ("Content-Disposition" to "form-data; name=\"$name\"")
                            // Non-file parts are turned into text by parameterToString and sent
                            // with no media type of their own.
                            addPart(partHeaders.toHeaders(), parameterToString(part.body).toRequestBody(null))
                        }
                    }
                }.build()
                // Form-encoded bodies flatten each part to one name=value pair built from its body
                // alone; the part's headers are not sent.
                contentType == "application/x-www-form-urlencoded" -> FormBody.Builder().apply {
                    (content as Map<String, PartConfig<*>>).forEach { (name, part) ->
                        add(name, parameterToString(part.body))
                    }
                }.build()
                // True for any remaining type that is not application/…json: application/json and
                // application/problem+json skip this branch, while text/plain lands in it.
                contentType != null && (!contentType.startsWith("application/") || !contentType.endsWith("json")) ->
                    if (contentType == "application/xml") {
                        throw UnsupportedOperationException("xml not currently supported.")
                    } else if (contentType == "application/octet-stream" && content is ByteArray) {
                        content.toRequestBody("application/octet-stream".toMediaTypeOrNull())
                    } else {
                        throw UnsupportedOperationException("requestBody currently only supports JSON body, byte body and File body.")
                    }
                // A null body for a method that needs one becomes OkHttp's zero-length
                // EMPTY_REQUEST; any other body is serialized with the Moshi adapter for
                // LockCertificateSigningRequestBody and typed application/json unless a
                // JSON-family type was set.
                content == null -> EMPTY_REQUEST
                else -> Serializer.moshi.adapter(LockCertificateSigningRequestBody::class.java).toJson(content as LockCertificateSigningRequestBody)
                    .toRequestBody((contentType ?: "application/json").toMediaTypeOrNull())
            }
        }

        // The method comes from the config, and for this endpoint it is POST, so requestBody()
        // runs and the JSON serialization branch is taken.
        val request = when (localVariableConfig.method) {
            RequestMethod.DELETE -> Request.Builder().url(url).delete(requestBody())
            RequestMethod.GET -> Request.Builder().url(url)
            RequestMethod.HEAD -> Request.Builder().url(url).head()
            RequestMethod.PATCH -> Request.Builder().url(url).patch(requestBody())
            RequestMethod.PUT -> Request.Builder().url(url).put(requestBody())
            RequestMethod.POST -> Request.Builder().url(url).post(requestBody())
            RequestMethod.OPTIONS -> Request.Builder().url(url).method("OPTIONS", null)
        }.apply {
            // addHeader appends rather than replaces, but the builder is new here, so each config
            // key is sent once, and the Accept list goes out as a single comma-separated header.
            requestHeaders.forEach { header -> addHeader(header.key, header.value) }
        }.build()

        // execute() blocks the calling thread until the response headers arrive and throws
        // IOException on connection failure, timeout or cancellation.
        val response = client.newCall(request).execute()
        // accept holds the response Content-Type normalized like the request type above, e.g.
        // "application/json; charset=UTF-8" becomes "application/json"; it is null when the header
        // is absent.
        val accept = response.header("Content-Type")?.substringBefore(";")?.lowercase(Locale.US)

        // OkHttp's isRedirect is true only for 300, 301, 302, 303, 307 and 308, so a 304, for
        // example, skips that branch and, unless the imported isInformational or isClientError
        // checks match it, ends in the else branch as a ServerError.
        return when {
            response.isRedirect -> Redirection<CertificateSigningRequestResponse?>(
                response.code,
                response.headers.toMultimap()
            )
            response.isInformational -> Informational<CertificateSigningRequestResponse?>(
                response.message,
                response.code,
                response.headers.toMultimap()
            )
            response.isSuccessful -> {
                val body = response.body
                // data stays null when OkHttp gives no body object, and the Success below is still
                // built with the real status code and headers.
                val data: CertificateSigningRequestResponse? = if (body == null) {
                    null
                } else if (CertificateSigningRequestResponse::class.java as Class<*> == File::class.java) {
                    // file responses are written to a temporary file
                    val tempFile = Files.createTempFile("tmp.com.alraria.platform.client", null).toFile()
                    tempFile.deleteOnExit()
                    body.byteStream().use { inputStream ->
                        tempFile.outputStream().use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                    tempFile as CertificateSigningRequestResponse
                } else if (accept != null && (!accept.startsWith("application/") || !accept.endsWith("json"))) {
                    // A 2xx response with a non-JSON type other than octet-stream, such as
                    // text/html, throws here even though the server reported success.
                    if (accept != "application/octet-stream") {
                        throw UnsupportedOperationException("responseBody currently only supports JSON body.")
                    }
                    body.bytes() as? CertificateSigningRequestResponse
                } else {
                    // string() reads the whole body into memory and closes it; a response with no
                    // Content-Type header also reaches this JSON branch.
                    val bodyContent = body.string()
                    // An empty body, as with a 204, yields null data rather than a parse error;
                    // malformed JSON makes Moshi throw, and that exception leaves this method
                    // uncaught.
                    if (bodyContent.isEmpty()) null else Serializer.moshi.adapter<CertificateSigningRequestResponse?>(typeOf<CertificateSigningRequestResponse?>()).fromJson(bodyContent)
                }
                Success<CertificateSigningRequestResponse?>(
                    data,
                    response.code,
                    response.headers.toMultimap()
                )
            }
            // Error bodies are read fully into a string here, so the caller can inspect them after
            // the response is done; the same holds for the ServerError branch below.
            response.isClientError -> ClientError<CertificateSigningRequestResponse?>(
                response.message,
                response.body?.string(),
                response.code,
                response.headers.toMultimap()
            )
            else -> ServerError<CertificateSigningRequestResponse?>(
                response.message,
                response.body?.string(),
                response.code,
                response.headers.toMultimap()
            )
        }
    }

    /**
     * Performs no I/O and only describes the POST; Content-Type is set explicitly so requestBody()
     * picks the Moshi JSON branch for the signing-request body.
     */
    fun createLockCertificateSigningRequestRequestConfig(id: UUID, lockCertificateSigningRequestBody: LockCertificateSigningRequestBody) : RequestConfig<LockCertificateSigningRequestBody> {
        val localVariableBody = lockCertificateSigningRequestBody
        val localVariableQuery: MutableMap<kotlin.String, List<kotlin.String>> = mutableMapOf()
        val localVariableHeaders: MutableMap<kotlin.String, kotlin.String> = mutableMapOf()
        localVariableHeaders["Content-Type"] = "application/json"
        // Accepts a vendor-specific JSON media type and application/problem+json; both end in
        // json, so either response type is parsed by the JSON branch.
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.POST,
            path = "/lock-certificate/{id}/certificate-signing-request".replace("{"+"id"+"}", encodeURIComponent(id.toString())),
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
            body = localVariableBody
        )
    }

    /**
    * Get the lock certificate with the given id.
    * 
    * @param id the lock certificate id
    * @return LockCertificateResponse
    * @throws IllegalStateException If the request is not correctly configured
    * @throws IOException Rethrows the OkHttp execute method exception
    * @throws UnsupportedOperationException If the API returns an informational or redirection response
    * @throws ClientException If the API returns a client error response
    * @throws ServerException If the API returns a server error response
    */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun getLockCertificate(id: UUID) : LockCertificateResponse {
        // Same unwrapping as the signing-request call, only with LockCertificateResponse as the
        // Success data type.
        val localVariableResponse = getLockCertificateWithHttpInfo(id = id)

        return when (localVariableResponse.responseType) {
            // As above, a null payload from an empty 2xx body fails this non-null cast.
            ResponseType.Success -> (localVariableResponse as Success<*>).data as LockCertificateResponse
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                val localVarError = localVariableResponse as ClientError<LockCertificateResponse>
                throw ClientException("Client error : ${localVarError.statusCode} ${localVarError.message.orEmpty()}", localVarError.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                val localVarError = localVariableResponse as ServerError<LockCertificateResponse>
                throw ServerException("Server error : ${localVarError.statusCode} ${localVarError.message.orEmpty()} ${localVarError.body}", localVarError.statusCode, localVariableResponse)
            }
        }
    }

    /**
    * Get the lock certificate with the given id.
    * 
    * @param id the lock certificate id
    * @return ApiResponse<LockCertificateResponse?>
    * @throws IllegalStateException If the request is not correctly configured
    * @throws IOException Rethrows the OkHttp execute method exception
    */
    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalStdlibApi::class)
    @Throws(IllegalStateException::class, IOException::class)
    fun getLockCertificateWithHttpInfo(id: UUID) : ApiResponse<LockCertificateResponse?> {
        // Same pipeline as the signing-request call, but the config describes a GET with a null
        // body typed as Unit.
        val localVariableConfig = getLockCertificateRequestConfig(id = id)

        val httpUrl = baseUrl.toHttpUrlOrNull() ?: throw IllegalStateException("baseUrl is invalid.")
        updateAuthParams(localVariableConfig)
        val url = httpUrl.newBuilder()
            .addEncodedPathSegments(localVariableConfig.path.trimStart('/'))
            .apply {
                localVariableConfig.query.forEach { query ->
                    query.value.forEach { queryValue ->
                        addQueryParameter(query.key, queryValue)
                    }
                }
            }.build()

        // fall back to JSON when no content type or accept header is given
        if (localVariableConfig.body != null && localVariableConfig.headers["Content-Type"].isNullOrEmpty()) {
            // With a null body this branch is skipped, so Content-Type stays unset unless
            // updateAuthParams adds it, and contentType below is then null.
            localVariableConfig.headers["Content-Type"] = "application/json"
        }
        if (localVariableConfig.headers["Accept"].isNullOrEmpty()) {
            localVariableConfig.headers["Accept"] = "application/json"
        }
        val requestHeaders = localVariableConfig.headers

        if (requestHeaders["Accept"].isNullOrEmpty()) {
            throw IllegalStateException("Missing Accept header. This is required.")
        }

        val contentType = if (requestHeaders["Content-Type"] != null) {
            (requestHeaders["Content-Type"] as String).substringBefore(";").lowercase(Locale.US)
        } else {
            null
        }

        // serializes the config body according to the request content type
        fun requestBody(): RequestBody {
            val content: Any? = localVariableConfig.body
            return when {
                content is File -> content.asRequestBody((contentType ?: guessContentTypeFromFile(content)).toMediaTypeOrNull())
                contentType == "multipart/form-data" -> MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                    (content as Map<String, PartConfig<*>>).forEach { (name, part) ->
                        if (part.body is File) {
                            val partHeaders = part.headers.toMutableMap() + ("Content-Disposition" to "form-data; name=\"$name\"; filename=\"${(part.body as File).name}\"")
                            val fileMediaType = guessContentTypeFromFile(part.body as File).toMediaTypeOrNull()
                            addPart(partHeaders.toHeaders(), (part.body as File).asRequestBody(fileMediaType))
                        } else {
                            val partHeaders = part.headers.toMutableMap() + ("Content-Disposition" to "form-data; name=\"$name\"")
                            addPart(partHeaders.toHeaders(), parameterToString(part.body).toRequestBody(null))
                        }
                    }
                }.build()
                contentType == "application/x-www-form-urlencoded" -> FormBody.Builder().apply {
                    (content as Map<String, PartConfig<*>>).forEach { (name, part) ->
                        add(name, parameterToString(part.body))
                    }
                }.build()
                contentType != null && (!contentType.startsWith("application/") || !contentType.endsWith("json")) ->
                    if (contentType == "application/xml") {
                        throw UnsupportedOperationException("xml not currently supported.")
                    } else if (contentType == "application/octet-stream" && content is ByteArray) {
                        content.toRequestBody("application/octet-stream".toMediaTypeOrNull())
                    } else {
                        throw UnsupportedOperationException("requestBody currently only supports JSON body, byte body and File body.")
                    }
                content == null -> EMPTY_REQUEST
                else -> Serializer.moshi.adapter(Unit::class.java).toJson(content as Unit)
                    .toRequestBody((contentType ?: "application/json").toMediaTypeOrNull())
            }
        }

        // The GET branch attaches no body and relies on the builder's default method, so the
        // config body is never serialized for this call.
        val request = when (localVariableConfig.method) {
            RequestMethod.DELETE -> Request.Builder().url(url).delete(requestBody())
            RequestMethod.GET -> Request.Builder().url(url)
            RequestMethod.HEAD -> Request.Builder().url(url).head()
            RequestMethod.PATCH -> Request.Builder().url(url).patch(requestBody())
            RequestMethod.PUT -> Request.Builder().url(url).put(requestBody())
            RequestMethod.POST -> Request.Builder().url(url).post(requestBody())
            RequestMethod.OPTIONS -> Request.Builder().url(url).method("OPTIONS", null)
        }.apply {
            requestHeaders.forEach { header -> addHeader(header.key, header.value) }
        }.build()

        // Blocks like the other calls; IOException from the network escapes through both this
        // method and getLockCertificate.
        val response = client.newCall(request).execute()
        val accept = response.header("Content-Type")?.substringBefore(";")?.lowercase(Locale.US)

        return when {
            response.isRedirect -> Redirection<LockCertificateResponse?>(
                response.code,
                response.headers.toMultimap()
            )
            response.isInformational -> Informational<LockCertificateResponse?>(
                response.message,
                response.code,
                response.headers.toMultimap()
            )
            // LockCertificateResponse is decoded through a Moshi adapter looked up with typeOf,
            // which keeps the nullable form of the type.
            response.isSuccessful -> {
                val body = response.body
                val data: LockCertificateResponse? = if (body == null) {
                    null
                } else if (LockCertificateResponse::class.java as Class<*> == File::class.java) {
                    // file responses are written to a temporary file
                    val tempFile = Files.createTempFile("tmp.com.alraria.platform.client", null).toFile()
                    tempFile.deleteOnExit()
                    body.byteStream().use { inputStream ->
                        tempFile.outputStream().use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                    tempFile as LockCertificateResponse
                } else if (accept != null && (!accept.startsWith("application/") || !accept.endsWith("json"))) {
                    if (accept != "application/octet-stream") {
                        throw UnsupportedOperationException("responseBody currently only supports JSON body.")
                    }
                    body.bytes() as? LockCertificateResponse
                } else {
                    val bodyContent = body.string()
                    if (bodyContent.isEmpty()) null else Serializer.moshi.adapter<LockCertificateResponse?>(typeOf<LockCertificateResponse?>()).fromJson(bodyContent)
                }
                Success<LockCertificateResponse?>(
                    data,
                    response.code,
                    response.headers.toMultimap()
                )
            }
            // A 4xx such as a missing certificate becomes ClientError here and a ClientException
            // in getLockCertificate.
            response.isClientError -> ClientError<LockCertificateResponse?>(
                response.message,
                response.body?.string(),
                response.code,
                response.headers.toMultimap()
            )
            else -> ServerError<LockCertificateResponse?>(
                response.message,
                response.body?.string(),
                response.code,
                response.headers.toMultimap()
            )
        }
    }

    /**
     * Only Accept is set; no Content-Type is needed because the fallback above adds one only when
     * a body exists, and this body is null.
     */
    fun getLockCertificateRequestConfig(id: UUID) : RequestConfig<Unit> {
        val localVariableQuery: MutableMap<kotlin.String, List<kotlin.String>> = mutableMapOf()
        val localVariableHeaders: MutableMap<kotlin.String, kotlin.String> = mutableMapOf()
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.GET,
            path = "/lock-certificate/{id}".replace("{"+"id"+"}", encodeURIComponent(id.toString())),
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
            body = null
        )
    }

    /**
    * Get the lock certificates, optionally filtered by status.
    * 
    * @param status  (optional)
    * @return GetLockCertificates200Response
    * @throws IllegalStateException If the request is not correctly configured
    * @throws IOException Rethrows the OkHttp execute method exception
    * @throws UnsupportedOperationException If the API returns an informational or redirection response
    * @throws ClientException If the API returns a client error response
    * @throws ServerException If the API returns a server error response
    */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun getLockCertificates(status: kotlin.collections.List<LockCertificateStatus>? = null) : GetLockCertificates200Response {
        // The default null status sends no status parameter at all, so the server receives an
        // unfiltered request.
        val localVariableResponse = getLockCertificatesWithHttpInfo(status = status)

        return when (localVariableResponse.responseType) {
            ResponseType.Success -> (localVariableResponse as Success<*>).data as GetLockCertificates200Response
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                val localVarError = localVariableResponse as ClientError<GetLockCertificates200Response>
                throw ClientException("Client error : ${localVarError.statusCode} ${localVarError.message.orEmpty()}", localVarError.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                val localVarError = localVariableResponse as ServerError<GetLockCertificates200Response>
                throw ServerException("Server error : ${localVarError.statusCode} ${localVarError.message.orEmpty()} ${localVarError.body}", localVarError.statusCode, localVariableResponse)
            }
        }
    }

    /**
    * Get the lock certificates, optionally filtered by status.
    * 
    * @param status  (optional)
    * @return ApiResponse<GetLockCertificates200Response?>
    * @throws IllegalStateException If the request is not correctly configured
    * @throws IOException Rethrows the OkHttp execute method exception
    */
    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalStdlibApi::class)
    @Throws(IllegalStateException::class, IOException::class)
    fun getLockCertificatesWithHttpInfo(status: kotlin.collections.List<LockCertificateStatus>?) : ApiResponse<GetLockCertificates200Response?> {
        // Same pipeline again; here the query map is the only part of the config that varies
        // between calls.
        val localVariableConfig = getLockCertificatesRequestConfig(status = status)

        val httpUrl = baseUrl.toHttpUrlOrNull() ?: throw IllegalStateException("baseUrl is invalid.")
        updateAuthParams(localVariableConfig)
        val url = httpUrl.newBuilder()
            .addEncodedPathSegments(localVariableConfig.path.trimStart('/'))
            .apply {
                // This loop carries the status filter: each string stored under "status" becomes
                // its own status=value pair in the URL.
                localVariableConfig.query.forEach { query ->
                    query.value.forEach { queryValue ->
                        addQueryParameter(query.key, queryValue)
                    }
                }
            }.build()

        // fall back to JSON when no content type or accept header is given
        if (localVariableConfig.body != null && localVariableConfig.headers["Content-Type"].isNullOrEmpty()) {
            localVariableConfig.headers["Content-Type"] = "application/json"
        }
        if (localVariableConfig.headers["Accept"].isNullOrEmpty()) {
            localVariableConfig.headers["Accept"] = "application/json"
        }
        val requestHeaders = localVariableConfig.headers

        if (requestHeaders["Accept"].isNullOrEmpty()) {
            throw IllegalStateException("Missing Accept header. This is required.")
        }

        val contentType = if (requestHeaders["Content-Type"] != null) {
            (requestHeaders["Content-Type"] as String).substringBefore(";").lowercase(Locale.US)
        } else {
            null
        }

        // serializes the config body according to the request content type
        fun requestBody(): RequestBody {
            val content: Any? = localVariableConfig.body
            return when {
                content is File -> content.asRequestBody((contentType ?: guessContentTypeFromFile(content)).toMediaTypeOrNull())
                contentType == "multipart/form-data" -> MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                    (content as Map<String, PartConfig<*>>).forEach { (name, part) ->
                        if (part.body is File) {
                            val partHeaders = part.headers.toMutableMap() + ("Content-Disposition" to "form-data; name=\"$name\"; filename=\"${(part.body as File).name}\"")
                            val fileMediaType = guessContentTypeFromFile(part.body as File).toMediaTypeOrNull()
                            addPart(partHeaders.toHeaders(), (part.body as File).asRequestBody(fileMediaType))
                        } else {
                            val partHeaders = part.headers.toMutableMap() + ("Content-Disposition" to "form-data; name=\"$name\"")
                            addPart(partHeaders.toHeaders(), parameterToString(part.body).toRequestBody(null))
                        }
                    }
                }.build()
                contentType == "application/x-www-form-urlencoded" -> FormBody.Builder().apply {
                    (content as Map<String, PartConfig<*>>).forEach { (name, part) ->
                        add(name, parameterToString(part.body))
                    }
                }.build()
                contentType != null && (!contentType.startsWith("application/") || !contentType.endsWith("json")) ->
                    if (contentType == "application/xml") {
                        throw UnsupportedOperationException("xml not currently supported.")
                    } else if (contentType == "application/octet-stream" && content is ByteArray) {
                        content.toRequestBody("application/octet-stream".toMediaTypeOrNull())
                    } else {
                        throw UnsupportedOperationException("requestBody currently only supports JSON body, byte body and File body.")
                    }
                content == null -> EMPTY_REQUEST
                else -> Serializer.moshi.adapter(Unit::class.java).toJson(content as Unit)
                    .toRequestBody((contentType ?: "application/json").toMediaTypeOrNull())
            }
        }

        val request = when (localVariableConfig.method) {
            RequestMethod.DELETE -> Request.Builder().url(url).delete(requestBody())
            RequestMethod.GET -> Request.Builder().url(url)
            RequestMethod.HEAD -> Request.Builder().url(url).head()
            RequestMethod.PATCH -> Request.Builder().url(url).patch(requestBody())
            RequestMethod.PUT -> Request.Builder().url(url).put(requestBody())
            RequestMethod.POST -> Request.Builder().url(url).post(requestBody())
            RequestMethod.OPTIONS -> Request.Builder().url(url).method("OPTIONS", null)
        }.apply {
            // The Accept header from the config is the only header unless updateAuthParams added
            // others to the same map.
            requestHeaders.forEach { header -> addHeader(header.key, header.value) }
        }.build()

        val response = client.newCall(request).execute()
        val accept = response.header("Content-Type")?.substringBefore(";")?.lowercase(Locale.US)

        return when {
            response.isRedirect -> Redirection<GetLockCertificates200Response?>(
                response.code,
                response.headers.toMultimap()
            )
            response.isInformational -> Informational<GetLockCertificates200Response?>(
                response.message,
                response.code,
                response.headers.toMultimap()
            )
            // The whole list result arrives as one JSON object and is decoded into
            // GetLockCertificates200Response.
            response.isSuccessful -> {
                val body = response.body
                val data: GetLockCertificates200Response? = if (body == null) {
                    null
                } else if (GetLockCertificates200Response::class.java as Class<*> == File::class.java) {
                    // file responses are written to a temporary file
                    val tempFile = Files.createTempFile("tmp.com.alraria.platform.client", null).toFile()
                    tempFile.deleteOnExit()
                    body.byteStream().use { inputStream ->
                        tempFile.outputStream().use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                    tempFile as GetLockCertificates200Response
                } else if (accept != null && (!accept.startsWith("application/") || !accept.endsWith("json"))) {
                    if (accept != "application/octet-stream") {
                        throw UnsupportedOperationException("responseBody currently only supports JSON body.")
                    }
                    body.bytes() as? GetLockCertificates200Response
                } else {
                    val bodyContent = body.string()
                    // An empty 2xx body gives null data, and getLockCertificates then throws at
                    // its non-null cast instead of returning an empty list.
                    if (bodyContent.isEmpty()) null else Serializer.moshi.adapter<GetLockCertificates200Response?>(typeOf<GetLockCertificates200Response?>()).fromJson(bodyContent)
                }
                Success<GetLockCertificates200Response?>(
                    data,
                    response.code,
                    response.headers.toMultimap()
                )
            }
            response.isClientError -> ClientError<GetLockCertificates200Response?>(
                response.message,
                response.body?.string(),
                response.code,
                response.headers.toMultimap()
            )
            else -> ServerError<GetLockCertificates200Response?>(
                response.message,
                response.body?.string(),
                response.code,
                response.headers.toMultimap()
            )
        }
    }

    /**
     * Builds a GET on the collection path; the filter travels only as a query parameter, never in
     * a body.
     */
    fun getLockCertificatesRequestConfig(status: kotlin.collections.List<LockCertificateStatus>?) : RequestConfig<Unit> {
        val localVariableQuery: MutableMap<kotlin.String, List<kotlin.String>> = mutableMapOf()
                // The key is added only for a non-null list, so null and an omitted argument
                // produce the same URL; an empty list still sets the key to whatever toMultiValue
                // returns for no items.
                if (status != null) {
                    // The list is copied with toList and handed to toMultiValue with the "multi"
                    // format; every string in the result becomes a separate status=value pair when
                    // the URL is built.
                    localVariableQuery["status"] = status.toList().toMultiValue("multi")
                }
        val localVariableHeaders: MutableMap<kotlin.String, kotlin.String> = mutableMapOf()
        // Same Accept list as the single-certificate call, so error bodies typed
        // application/problem+json are still read as text for ClientError and ServerError.
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.GET,
            path = "/lock-certificate",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
            body = null
        )
    }

    private fun encodeURIComponent(uriComponent: kotlin.String): kotlin.String =
        HttpUrl.Builder().scheme("http").host("localhost").addPathSegment(uriComponent).build().encodedPathSegments[0]
}
