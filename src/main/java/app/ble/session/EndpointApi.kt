package app.ble.session

import com.assaabloy.seos.access.SessionException

/** HTTP access to the key-provisioning server. */
interface EndpointApi {
    enum class HttpMethod { GET, POST, PUT, DELETE }

    /** What a pending (stored) server request is for. */
    enum class Id { SETUP, UPDATE, UNREGISTER }

    /** Reads an [Id] back from the name it was stored under. */
    object Codec {
        @JvmStatic
        fun decode(name: String): Id = Id.valueOf(name)
    }

    @Throws(SessionException::class)
    fun get(url: String, httpMethod: HttpMethod, authorization: String?): HttpResult

    @Throws(SessionException::class)
    fun request(urlString: String, contentType: String, body: String?, httpMethod: HttpMethod, authorization: String?): HttpResult

    @Throws(SessionException::class)
    fun deferRequest(url: String, httpMethod: HttpMethod, authorization: String?): () -> HttpResult

    @Throws(SessionException::class)
    fun post(url: String, body: String?, httpMethod: HttpMethod, authorization: String?): HttpResult
}
