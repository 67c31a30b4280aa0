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
import com.alraria.platform.client.model.AuditTrailRequest
import com.alraria.platform.client.model.AuditTrailResponse
import com.alraria.platform.client.model.GetAuditTrailSequences200Response

import java.io.IOException
import java.util.UUID

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class AuditTrailsApi(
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
     * Audit trail
     *
     *
     * @param auditTrailRequest Audit trail request object (optional)
     * @return AuditTrailResponse
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     * @throws UnsupportedOperationException If the API returns an informational or redirection response
     * @throws ClientException If the API returns a client error response
     * @throws ServerException If the API returns a server error response
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun createAuditTrail(auditTrailRequest: AuditTrailRequest? = null): AuditTrailResponse {
        val localVariableResponse = createAuditTrailWithHttpInfo(auditTrailRequest = auditTrailRequest)

        when (localVariableResponse.responseType) {
            ResponseType.Success -> return (localVariableResponse as Success<*>).data as AuditTrailResponse
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                localVariableResponse as ClientError<AuditTrailResponse>
                throw ClientException("Client error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()}", localVariableResponse.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                localVariableResponse as ServerError<AuditTrailResponse>
                throw ServerException("Server error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()} ${localVariableResponse.body}", localVariableResponse.statusCode, localVariableResponse)
            }
        }
    }

    /**
     * Audit trail
     *
     *
     * @param auditTrailRequest Audit trail request object (optional)
     * @return ApiResponse<AuditTrailResponse?>
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class)
    fun createAuditTrailWithHttpInfo(auditTrailRequest: AuditTrailRequest?): ApiResponse<AuditTrailResponse?> {
        val localVariableConfig = createAuditTrailRequestConfig(auditTrailRequest = auditTrailRequest)

        return request<AuditTrailRequest, AuditTrailResponse>(
            localVariableConfig
        )
    }

    /**
     * To obtain the request configuration of the Audit trail
     *
     * @param auditTrailRequest Audit trail request object (optional)
     * @return RequestConfig
     */
    fun createAuditTrailRequestConfig(auditTrailRequest: AuditTrailRequest?): RequestConfig<AuditTrailRequest> {
        val localVariableBody = auditTrailRequest
        val localVariableQuery: MultiValueMap = mutableMapOf()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["Content-Type"] = "application/json"
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.POST,
            path = "/audit-trail",
            query = localVariableQuery,
            headers = localVariableHeaders,
            body = localVariableBody,
            requiresAuthentication = true,
        )
    }

    /**
     * Get audit trail sequences
     *
     *
     * @param clientId  (optional)
     * @return GetAuditTrailSequences200Response
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     * @throws UnsupportedOperationException If the API returns an informational or redirection response
     * @throws ClientException If the API returns a client error response
     * @throws ServerException If the API returns a server error response
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun getAuditTrailSequences(clientId: UUID? = null): GetAuditTrailSequences200Response {
        val localVariableResponse = getAuditTrailSequencesWithHttpInfo(clientId = clientId)

        when (localVariableResponse.responseType) {
            ResponseType.Success -> return (localVariableResponse as Success<*>).data as GetAuditTrailSequences200Response
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                localVariableResponse as ClientError<GetAuditTrailSequences200Response>
                throw ClientException("Client error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()}", localVariableResponse.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                localVariableResponse as ServerError<GetAuditTrailSequences200Response>
                throw ServerException("Server error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()} ${localVariableResponse.body}", localVariableResponse.statusCode, localVariableResponse)
            }
        }
    }

    /**
     * Get audit trail sequences
     *
     *
     * @param clientId  (optional)
     * @return ApiResponse<GetAuditTrailSequences200Response?>
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class)
    fun getAuditTrailSequencesWithHttpInfo(clientId: UUID?): ApiResponse<GetAuditTrailSequences200Response?> {
        val localVariableConfig = getAuditTrailSequencesRequestConfig(clientId = clientId)

        return request<Unit, GetAuditTrailSequences200Response>(
            localVariableConfig
        )
    }

    /**
     * To obtain the request configuration of the Get audit trail sequences
     *
     * @param clientId  (optional)
     * @return RequestConfig
     */
    fun getAuditTrailSequencesRequestConfig(clientId: UUID?): RequestConfig<Unit> {
        val localVariableQuery: MultiValueMap = mutableMapOf()
        if (clientId!=null) {
            localVariableQuery["client-id"] = listOf(clientId.toString())
        }
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.GET,
            path = "/audit-trail-sequence",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )
    }

    private fun encodeURIComponent(uriComponent : String) : String {
        return HttpUrl.Builder().scheme("http").host("localhost").addPathSegment(uriComponent).build().encodedPathSegments[0]
    }
}
