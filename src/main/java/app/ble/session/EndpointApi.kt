package app.ble.session

import com.assaabloy.seos.access.SessionException

/** HTTP access to the key-provisioning server. */
interface EndpointApi {
    enum class HttpMethod { GET, POST, PUT, DELETE }

    @Throws(SessionException::class)
    fun get(url: String, httpMethod: HttpMethod, authorization: String?): HttpResult

    @Throws(SessionException::class)
    fun request(urlString: String, contentType: String, body: String?, httpMethod: HttpMethod, authorization: String?): HttpResult

    @Throws(SessionException::class)
    fun deferRequest(url: String, httpMethod: HttpMethod, authorization: String?): () -> HttpResult

    @Throws(SessionException::class)
    fun post(url: String, body: String?, httpMethod: HttpMethod, authorization: String?): HttpResult
}
