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
import com.alraria.platform.client.model.ActivateClient201Response
import com.alraria.platform.client.model.ClientActivationRequest
import com.alraria.platform.client.model.ClientActivationStatusResponse

import java.io.IOException

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class ClientsApi(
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
     * Activate a client with an invitation
     *
     * @param clientActivationRequest 
     * @return ActivateClient201Response
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     * @throws UnsupportedOperationException If the API returns an informational or redirection response
     * @throws ClientException If the API returns a client error response
     * @throws ServerException If the API returns a server error response
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun activateClient(clientActivationRequest: ClientActivationRequest): ActivateClient201Response {
        val localVariableResponse = activateClientWithHttpInfo(clientActivationRequest = clientActivationRequest)

        when (localVariableResponse.responseType) {
            ResponseType.Success -> return (localVariableResponse as Success<*>).data as ActivateClient201Response
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                localVariableResponse as ClientError<ActivateClient201Response>
                throw ClientException("Client error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()}", localVariableResponse.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                localVariableResponse as ServerError<ActivateClient201Response>
                throw ServerException("Server error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()} ${localVariableResponse.body}", localVariableResponse.statusCode, localVariableResponse)
            }
        }
    }

    /**
     * Activate a client with an invitation
     *
     * @param clientActivationRequest 
     * @return ApiResponse<ActivateClient201Response?>
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class)
    fun activateClientWithHttpInfo(clientActivationRequest: ClientActivationRequest): ApiResponse<ActivateClient201Response?> {
        val localVariableConfig = activateClientRequestConfig(clientActivationRequest = clientActivationRequest)

        return request<ClientActivationRequest, ActivateClient201Response>(
            localVariableConfig
        )
    }

    /**
     * To obtain the request configuration of the Activate a client with an invitation
     *
     * @param clientActivationRequest 
     * @return RequestConfig
     */
    fun activateClientRequestConfig(clientActivationRequest: ClientActivationRequest): RequestConfig<ClientActivationRequest> {
        val localVariableBody = clientActivationRequest
        val localVariableQuery: MultiValueMap = mutableMapOf()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["Content-Type"] = "application/json"
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.POST,
            path = "/client/activation",
            query = localVariableQuery,
            headers = localVariableHeaders,
            body = localVariableBody,
            requiresAuthentication = false,
        )
    }

    /**
     * Get the activation status of the client
     *
     * @return ClientActivationStatusResponse
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     * @throws UnsupportedOperationException If the API returns an informational or redirection response
     * @throws ClientException If the API returns a client error response
     * @throws ServerException If the API returns a server error response
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun getActivationStatus(): ClientActivationStatusResponse {
        val localVariableResponse = getActivationStatusWithHttpInfo()

        when (localVariableResponse.responseType) {
            ResponseType.Success -> return (localVariableResponse as Success<*>).data as ClientActivationStatusResponse
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                localVariableResponse as ClientError<ClientActivationStatusResponse>
                throw ClientException("Client error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()}", localVariableResponse.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                localVariableResponse as ServerError<ClientActivationStatusResponse>
                throw ServerException("Server error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()} ${localVariableResponse.body}", localVariableResponse.statusCode, localVariableResponse)
            }
        }
    }

    /**
     * Get the activation status of the client
     *
     * @return ApiResponse<ClientActivationStatusResponse?>
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class)
    fun getActivationStatusWithHttpInfo(): ApiResponse<ClientActivationStatusResponse?> {
        val localVariableConfig = getActivationStatusRequestConfig()

        return request<Unit, ClientActivationStatusResponse>(
            localVariableConfig
        )
    }

    /**
     * To obtain the request configuration of the Get the activation status of the client
     *
     * @return RequestConfig
     */
    fun getActivationStatusRequestConfig(): RequestConfig<Unit> {
        val localVariableQuery: MultiValueMap = mutableMapOf()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.GET,
            path = "/client/activation-status",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )
    }

    /**
     * Deactivate the client
     *
     * @return Unit
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     * @throws UnsupportedOperationException If the API returns an informational or redirection response
     * @throws ClientException If the API returns a client error response
     * @throws ServerException If the API returns a server error response
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun deactivateClient(): Unit {
        val localVariableResponse = deactivateClientWithHttpInfo()

        when (localVariableResponse.responseType) {
            ResponseType.Success -> Unit
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                localVariableResponse as ClientError<Unit>
                throw ClientException("Client error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()}", localVariableResponse.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                localVariableResponse as ServerError<Unit>
                throw ServerException("Server error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()} ${localVariableResponse.body}", localVariableResponse.statusCode, localVariableResponse)
            }
        }
    }

    /**
     * Deactivate the client
     *
     * @return ApiResponse<Unit?>
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class)
    fun deactivateClientWithHttpInfo(): ApiResponse<Unit?> {
        val localVariableConfig = deactivateClientRequestConfig()

        return request<Unit, Unit>(
            localVariableConfig
        )
    }

    /**
     * To obtain the request configuration of the Deactivate the client
     *
     * @return RequestConfig
     */
    fun deactivateClientRequestConfig(): RequestConfig<Unit> {
        val localVariableQuery: MultiValueMap = mutableMapOf()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.POST,
            path = "/client/deactivation",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )
    }

    private fun encodeURIComponent(uriComponent : String) : String {
        return HttpUrl.Builder().scheme("http").host("localhost").addPathSegment(uriComponent).build().encodedPathSegments[0]
    }
}
