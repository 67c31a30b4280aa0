/*
 * Sends HTTP requests through one OkHttp client that is configured at construction with timeouts,
 * redirect following, connection retry, a cookie jar, an optional limit to modern TLS and optional
 * certificate pins. get and post each fix a content type and pass on to request. request parses
 * the URL, has buildCall set headers, body and authorization, runs the call synchronously and has
 * parseResponse turn the response into an HttpResult. Any exception on that path, including the
 * one raised for a 503 status, reaches the caller as a SessionException. The client and cookie jar
 * are created once per instance and shared by every call it makes.
 */
package app.ble.session

import app.ble.session.EndpointApi.HttpMethod
import com.assaabloy.mobilekeys.api.tsm.Environment
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty
import com.assaabloy.seos.access.SessionException
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.IOException
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.bouncycastle.util.encoders.Base64
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class BaseEnvironmentClient @JvmOverloads constructor(environments: List<Environment>? = null,
                            connectTimeoutMs: Int = DEFAULT_CONNECT_TIMEOUT_MS,
                            readTimeoutMs: Int = DEFAULT_READ_TIMEOUT_MS,
                            writeTimeoutMs: Int = DEFAULT_WRITE_TIMEOUT_MS,
                            allowLegacyTls: Boolean = false) : EndpointApi {
    /**
     * This same jar instance is handed to the builder, so every call made through this client uses
     * it.
     */
    private val cookieJar = InMemoryCookieJar()
    private val client: OkHttpClient
    private val logger: Logger = LoggerFactory.getLogger(BaseEnvironmentClient::class.java)

    init {
        val connectionSpec: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(readTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .cookieJar(cookieJar)

        // When legacy TLS is not allowed, only the MODERN_TLS spec is permitted. Otherwise
        // OkHttp's default connection specs apply.
        if (!allowLegacyTls) {
            builder.connectionSpecs(listOf(connectionSpec))
        }

        // Each environment adds a pin of its public key for its host, and pins for the same host
        // accumulate. An empty list builds a pinner with no pins, and a null list skips pinning
        // entirely.
        environments?.let {
            val certificatePinnerBuilder: CertificatePinner.Builder = CertificatePinner.Builder()
            for (environment in it) {
                certificatePinnerBuilder.add(environment.host(), environment.publicKey())
            }
            builder.certificatePinner(certificatePinnerBuilder.build())
        }

        // Timeouts, TLS specs and pins are fixed from here on for the lifetime of this instance.
        client = builder.build()
    }

    private fun buildCall(httpMethod: HttpMethod, url: URL, contentType: String, body: String?, authorization: String?): Call {
        // Both added headers carry the same contentType value under two different names.
        val builder: Request.Builder = Request.Builder()
            .url(url)
            .addHeader(StringDecoder.decodeText("", (CharKeyB.secondKey() xor 0xc711b798.toInt()).toChar(), (CharKeyB.secondKey() xor 0xc711b700.toInt()).toChar()), contentType)
            .addHeader(StringDecoder.decodeText("", (0xe70f87a9.toInt() xor CharKeyC.thirdKey()).toChar(), (0xe70f8724.toInt() xor CharKeyC.thirdKey()).toChar()), contentType)

        // No body is sent for GET, even when one is passed, or when body is null. A non-GET call
        // with a null body therefore reaches builder.method with null, which OkHttp rejects for
        // POST; request reports that as a SessionException. An empty body still parses
        // contentType, and a non-empty body whose contentType equals the compared value uses
        // DEFAULT_MEDIA_TYPE.
        val requestBody: RequestBody? = if (httpMethod == HttpMethod.GET || body == null) null else {
            body.toRequestBody(
                if (body.isEmpty() || contentType != StringDecoder.decodeText("", (0x7419db03 xor CharKeyA.fourthKey()).toChar(), (0x9c93e0dc.toInt() xor ConstantsB.firstKey()).toChar())) {
                    contentType.toMediaTypeOrNull()
                } else {
                    DEFAULT_MEDIA_TYPE
                }
            )
        }

        // The HTTP method string comes from the enum constant's name.
        builder.method(httpMethod.name, requestBody)

        // An explicit authorization value takes precedence, and the URL's user info is used only
        // when none is given. For example, user info "u:p" is encoded in CHARSET to Base64 and
        // appended to a fixed prefix.
        if (authorization != null) {
            builder.addHeader(StringDecoder.decodeWith("", (CharKeyB.secondKey() xor 0xc711b71f.toInt()).toChar(), (CharKeyB.secondKey() xor 0xc711b70f.toInt()).toChar(), (0xe70f8728.toInt() xor CharKeyC.thirdKey()).toChar()), authorization)
        } else if (url.userInfo != null) {
            val encode = Base64.encode(url.userInfo.toByteArray(CHARSET))
            var authorizationValue = StringDecoder.decodeWith("", (0x7419db21 xor CharKeyA.fourthKey()).toChar(), (CharKeyA.fourthKey() xor 0x7419dbc8).toChar(), (CharKeyB.secondKey() xor 0xc711b703.toInt()).toChar()) + String(encode, CHARSET)
            builder.addHeader(StringDecoder.decodeText("", (CharKeyB.secondKey() xor 0xc711b77d.toInt()).toChar(), (0x7419db7d xor CharKeyA.fourthKey()).toChar()), authorizationValue)
        }

        return client.newCall(builder.build())
    }


    private fun logRequest(url: URL, statusCode: Int, response: String?) {
        // Log arguments are prepared only; nothing is written out.
        if (HttpResult.isSuccessStatus(statusCode)) {
            arrayOf<Any?>(statusCode, url.toString(), response)
        } else {
            arrayOf<Any?>(url.toString(), statusCode, response)
        }
    }

    /**
     * Returns the input unchanged unless it mentions either secret property name, ignoring case.
     * When it does, the input is parsed as a JSON object and both keys are removed from the nested
     * object under the decoded key, not from the top level, before the object is serialized again.
     * Input that is not a JSON object, or that fails to parse, yields null.
     */
    private fun redactSecrets(input: String?): String? {
        if (input == null) return null
        if (input.contains(EndpointApiProperty.ACCESS_TOKEN.toString(), true) || input.contains(EndpointApiProperty.PUSH_ID.toString(), true)) {
            return try {
                val jsonObject: JsonObject =
                    Gson().fromJson(input, JsonElement::class.java).asJsonObject
                removeSecrets(
                    jsonObject[StringDecoder.decodeWith(
                        "",
                        (CharKeyB.secondKey() xor 0xc711b77f.toInt()).toChar(),
                        (CharKeyB.secondKey() xor 0xc711b796.toInt()).toChar(),
                        (ConstantsB.firstKey() xor 0x9c93e0dc.toInt()).toChar()
                    )]?.asJsonObject
                )
                jsonObject.toString()
            } catch (e: Exception) {
                null
            }
        }
        return input
    }

    /**
     * A null object is ignored, and removing a key that is absent has no effect.
     */
    private fun removeSecrets(jsonObject: JsonObject?) {
        if (jsonObject != null) {
            jsonObject.remove(EndpointApiProperty.ACCESS_TOKEN.toString())
            jsonObject.remove(EndpointApiProperty.PUSH_ID.toString())
        }
    }

    @Throws(IOException::class, SessionException::class)
    private fun parseResponse(response: Response, url: URL): HttpResult {
        val responseCode = response.code
        val responseBody = response.body
        val responseString = if (responseBody != null) responseBody.string() else null
        logRequest(url, responseCode, responseString)
        // Only 503 is turned into an exception. Every other status, including other 4xx and 5xx
        // codes, is returned inside the HttpResult.
        if (responseCode == 503) {
            throw SessionException(StringDecoder.decodeText("", (ConstantsB.firstKey() xor 0x9c93e0ba.toInt()).toChar(), (0xc711b701.toInt() xor CharKeyB.secondKey()).toChar()))
        }
        return HttpResult(responseCode, responseString)
    }

    private fun logCall(url: String, body: String?, httpMethod: HttpMethod) {
        // Log arguments are prepared only; nothing is written out.
        arrayOf<Any?>(httpMethod.name, url, redactSecrets(body))
    }

    @Throws(SessionException::class)
    override fun get(url: String, httpMethod: HttpMethod, authorization: String?): HttpResult {
        return request(url, StringDecoder.decodeWith("", (0x7419db71 xor CharKeyA.fourthKey()).toChar(), (CharKeyA.fourthKey() xor 0x7419db99).toChar(), (ConstantsB.firstKey() xor 0x9c93e0dc.toInt()).toChar()), null, httpMethod, authorization)
    }

    @Throws(SessionException::class)
    override fun request(urlString: String, contentType: String, body: String?, httpMethod: HttpMethod, authorization: String?): HttpResult {
        // Logging runs before the URL is parsed, so it happens even for a malformed URL.
        logCall(urlString, body, httpMethod)
        try {
            val url = URL(urlString)
            return this.parseResponse(this.buildCall(httpMethod, url, contentType, body, authorization).execute(), url)
        } catch (e: Exception) {
            throw SessionException(e.message, e)
        }
    }

    @Throws(SessionException::class)
    override fun deferRequest(url: String, httpMethod: HttpMethod, authorization: String?): () -> HttpResult {
        return DeferredRequest(this, url, httpMethod, authorization)
    }

    @Throws(SessionException::class)
    override fun post(url: String, body: String?, httpMethod: HttpMethod, authorization: String?): HttpResult {
        return request(url, StringDecoder.decodeText("", (CharKeyB.secondKey() xor 0xc711b7fc.toInt()).toChar(), (0x7419db74 xor CharKeyA.fourthKey()).toChar()), body, httpMethod, authorization)
    }

    companion object {
        private val CHARSET: Charset = Charset.forName(StringDecoder.decodeWith("", (0xe70f870f.toInt() xor CharKeyC.thirdKey()).toChar(), (0xe70f871b.toInt() xor CharKeyC.thirdKey()).toChar(), (0xc711b707.toInt() xor CharKeyB.secondKey()).toChar()))
        @JvmField
        val DECODED_TEXT = StringDecoder.decodeText("", (0xc711b7d8.toInt() xor CharKeyB.secondKey()).toChar(), (0x7419db75 xor CharKeyA.fourthKey()).toChar())
        private val DEFAULT_MEDIA_TYPE = (StringDecoder.decodeText("", (0xc711b7c1.toInt() xor CharKeyB.secondKey()).toChar(), (CharKeyA.fourthKey() xor 0x7419db74).toChar())).toMediaTypeOrNull()
        /**
         * Defaults are 6 s to connect, 15 s to read and 5 s to write, all given in milliseconds.
         */
        const val DEFAULT_CONNECT_TIMEOUT_MS: Int = 6000
        const val DEFAULT_READ_TIMEOUT_MS: Int = 15000
        const val DEFAULT_WRITE_TIMEOUT_MS: Int = 5000
    }
}
