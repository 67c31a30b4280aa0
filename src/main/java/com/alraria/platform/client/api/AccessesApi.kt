package com.alraria.platform.client.api

import com.alraria.platform.client.infrastructure.ApiClient
import com.alraria.platform.client.infrastructure.ApiResponse
import com.alraria.platform.client.infrastructure.ClientError
import com.alraria.platform.client.infrastructure.ClientException
import com.alraria.platform.client.infrastructure.MultiValueMap
import com.alraria.platform.client.infrastructure.RequestConfig
import com.alraria.platform.client.infrastructure.RequestMethod
import com.alraria.platform.client.infrastructure.ResponseType
import com.alraria.platform.client.infrastructure.ServerError
import com.alraria.platform.client.infrastructure.ServerException
import com.alraria.platform.client.infrastructure.Success
import com.alraria.platform.client.model.LockAccessResponse

import java.io.IOException

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class AccessesApi(
    baseUrl: kotlin.String = defaultBasePath,
    client: OkHttpClient = ApiClient.defaultClient
) : ApiClient(baseUrl, client) {
    companion object {
        @JvmStatic
        val defaultBasePath: String by lazy {
            ApiClient.defaultBasePath
        }
    }

    /**
     * Get the accesses of the operating device, page by page
     *
     * @param pageToken (optional)
     * @return LockAccessResponse
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     * @throws UnsupportedOperationException If the API returns an informational or redirection response
     * @throws ClientException If the API returns a client error response
     * @throws ServerException If the API returns a server error response
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun getLockAccesses(pageToken: String? = null): LockAccessResponse {
        val localVariableResponse = getLockAccessesWithHttpInfo(pageToken = pageToken)

        when (localVariableResponse.responseType) {
            ResponseType.Success -> return (localVariableResponse as Success<*>).data as LockAccessResponse
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                localVariableResponse as ClientError<LockAccessResponse>
                throw ClientException("Client error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()}", localVariableResponse.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                localVariableResponse as ServerError<LockAccessResponse>
                throw ServerException("Server error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()} ${localVariableResponse.body}", localVariableResponse.statusCode, localVariableResponse)
            }
        }
    }

    /**
     * Get the accesses of the operating device, page by page
     *
     * @param pageToken (optional)
     * @return ApiResponse<LockAccessResponse?>
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class)
    fun getLockAccessesWithHttpInfo(pageToken: String?): ApiResponse<LockAccessResponse?> {
        val localVariableConfig = getLockAccessesRequestConfig(pageToken = pageToken)

        return request<Unit, LockAccessResponse>(
            localVariableConfig
        )
    }

    /**
     * To obtain the request configuration of the Get the accesses of the operating device, page by page
     *
     * @param pageToken (optional)
     * @return RequestConfig
     */
    fun getLockAccessesRequestConfig(pageToken: String?): RequestConfig<Unit> {
        val localVariableQuery: MultiValueMap = mutableMapOf()
        if (pageToken != null) {
            localVariableQuery["page-token"] = listOf(pageToken.toString())
        }
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.GET,
            path = "/lock-access",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )
    }

    private fun encodeURIComponent(uriComponent : String) : String {
        return HttpUrl.Builder().scheme("http").host("localhost").addPathSegment(uriComponent).build().encodedPathSegments[0]
    }
}
