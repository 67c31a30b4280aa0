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
import com.alraria.platform.client.model.LockRegistrationRequest
import com.alraria.platform.client.model.LockRegistrationResponse
import com.alraria.platform.client.model.LockTimeRequest
import com.alraria.platform.client.model.LockTimeResponse
import com.alraria.platform.client.model.PaginatedLockingDevices
import com.alraria.platform.client.model.PaginatedUnclaimedLockingDevices

import java.io.IOException
import java.util.UUID

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class LocksApi(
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
     * Get locking devices by the public key of their operational certificate
     *
     * @param operationalPublicKey 
     * @return PaginatedLockingDevices
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     * @throws UnsupportedOperationException If the API returns an informational or redirection response
     * @throws ClientException If the API returns a client error response
     * @throws ServerException If the API returns a server error response
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun getLockingDevices(operationalPublicKey: String): PaginatedLockingDevices {
        val localVariableResponse = getLockingDevicesWithHttpInfo(operationalPublicKey = operationalPublicKey)

        when (localVariableResponse.responseType) {
            ResponseType.Success -> return (localVariableResponse as Success<*>).data as PaginatedLockingDevices
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                localVariableResponse as ClientError<PaginatedLockingDevices>
                throw ClientException("Client error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()}", localVariableResponse.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                localVariableResponse as ServerError<PaginatedLockingDevices>
                throw ServerException("Server error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()} ${localVariableResponse.body}", localVariableResponse.statusCode, localVariableResponse)
            }
        }
    }

    /**
     * Get locking devices by the public key of their operational certificate
     *
     * @param operationalPublicKey 
     * @return ApiResponse<PaginatedLockingDevices?>
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class)
    fun getLockingDevicesWithHttpInfo(operationalPublicKey: String): ApiResponse<PaginatedLockingDevices?> {
        val localVariableConfig = getLockingDevicesRequestConfig(operationalPublicKey = operationalPublicKey)

        return request<Unit, PaginatedLockingDevices>(
            localVariableConfig
        )
    }

    /**
     * To obtain the request configuration of the Get locking devices by the public key of their operational certificate
     *
     * @param operationalPublicKey 
     * @return RequestConfig
     */
    fun getLockingDevicesRequestConfig(operationalPublicKey: String): RequestConfig<Unit> {
        val localVariableQuery: MultiValueMap = mutableMapOf()
        localVariableQuery["operational-public-key"] = listOf(operationalPublicKey.toString())
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.GET,
            path = "/locking-device",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )
    }

    /**
     * Register a claimed lock with its certificates
     *
     * @param systemId 
     * @param lockId 
     * @param lockingDeviceRegistrationRequest 
     * @return LockRegistrationResponse
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     * @throws UnsupportedOperationException If the API returns an informational or redirection response
     * @throws ClientException If the API returns a client error response
     * @throws ServerException If the API returns a server error response
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun registerLock(systemId: UUID, lockId: UUID, lockingDeviceRegistrationRequest: LockRegistrationRequest): LockRegistrationResponse {
        val localVariableResponse = registerLockWithHttpInfo(systemId = systemId, lockId = lockId, lockingDeviceRegistrationRequest = lockingDeviceRegistrationRequest)

        when (localVariableResponse.responseType) {
            ResponseType.Success -> return (localVariableResponse as Success<*>).data as LockRegistrationResponse
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                localVariableResponse as ClientError<LockRegistrationResponse>
                throw ClientException("Client error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()}", localVariableResponse.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                localVariableResponse as ServerError<LockRegistrationResponse>
                throw ServerException("Server error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()} ${localVariableResponse.body}", localVariableResponse.statusCode, localVariableResponse)
            }
        }
    }

    /**
     * Register a claimed lock with its certificates
     *
     * @param systemId 
     * @param lockId 
     * @param lockingDeviceRegistrationRequest 
     * @return ApiResponse<LockRegistrationResponse?>
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class)
    fun registerLockWithHttpInfo(systemId: UUID, lockId: UUID, lockingDeviceRegistrationRequest: LockRegistrationRequest): ApiResponse<LockRegistrationResponse?> {
        val localVariableConfig = registerLockRequestConfig(systemId = systemId, lockId = lockId, lockingDeviceRegistrationRequest = lockingDeviceRegistrationRequest)

        return request<LockRegistrationRequest, LockRegistrationResponse>(
            localVariableConfig
        )
    }

    /**
     * To obtain the request configuration of the Register a claimed lock with its certificates
     *
     * @param systemId 
     * @param lockId 
     * @param lockingDeviceRegistrationRequest 
     * @return RequestConfig
     */
    fun registerLockRequestConfig(systemId: UUID, lockId: UUID, lockingDeviceRegistrationRequest: LockRegistrationRequest): RequestConfig<LockRegistrationRequest> {
        val localVariableBody = lockingDeviceRegistrationRequest
        val localVariableQuery: MultiValueMap = mutableMapOf()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["Content-Type"] = "application/json"
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.POST,
            path = "/system/{systemId}/lock/{lockId}/registration".replace("{"+"systemId"+"}", encodeURIComponent(systemId.toString())).replace("{"+"lockId"+"}", encodeURIComponent(lockId.toString())),
            query = localVariableQuery,
            headers = localVariableHeaders,
            body = localVariableBody,
            requiresAuthentication = true,
        )
    }

    /**
     * Get a signed time for a lock
     *
     * @param systemId 
     * @param lockId 
     * @param lockTimeRequest 
     * @return LockTimeResponse
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     * @throws UnsupportedOperationException If the API returns an informational or redirection response
     * @throws ClientException If the API returns a client error response
     * @throws ServerException If the API returns a server error response
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun createUpdateTime(systemId: UUID, lockId: UUID, lockTimeRequest: LockTimeRequest): LockTimeResponse {
        val localVariableResponse = createUpdateTimeWithHttpInfo(systemId = systemId, lockId = lockId, lockTimeRequest = lockTimeRequest)

        when (localVariableResponse.responseType) {
            ResponseType.Success -> return (localVariableResponse as Success<*>).data as LockTimeResponse
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                localVariableResponse as ClientError<LockTimeResponse>
                throw ClientException("Client error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()}", localVariableResponse.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                localVariableResponse as ServerError<LockTimeResponse>
                throw ServerException("Server error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()} ${localVariableResponse.body}", localVariableResponse.statusCode, localVariableResponse)
            }
        }
    }

    /**
     * Get a signed time for a lock
     *
     * @param systemId 
     * @param lockId 
     * @param lockTimeRequest 
     * @return ApiResponse<LockTimeResponse?>
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class)
    fun createUpdateTimeWithHttpInfo(systemId: UUID, lockId: UUID, lockTimeRequest: LockTimeRequest): ApiResponse<LockTimeResponse?> {
        val localVariableConfig = createUpdateTimeRequestConfig(systemId = systemId, lockId = lockId, lockTimeRequest = lockTimeRequest)

        return request<LockTimeRequest, LockTimeResponse>(
            localVariableConfig
        )
    }

    /**
     * To obtain the request configuration of the Get a signed time for a lock
     *
     * @param systemId 
     * @param lockId 
     * @param lockTimeRequest 
     * @return RequestConfig
     */
    fun createUpdateTimeRequestConfig(systemId: UUID, lockId: UUID, lockTimeRequest: LockTimeRequest): RequestConfig<LockTimeRequest> {
        val localVariableBody = lockTimeRequest
        val localVariableQuery: MultiValueMap = mutableMapOf()
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["Content-Type"] = "application/json"
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.POST,
            path = "/system/{systemId}/lock/{lockId}/time".replace("{"+"systemId"+"}", encodeURIComponent(systemId.toString())).replace("{"+"lockId"+"}", encodeURIComponent(lockId.toString())),
            query = localVariableQuery,
            headers = localVariableHeaders,
            body = localVariableBody,
            requiresAuthentication = true,
        )
    }

    /**
     * Get the unclaimed locking devices of the system, page by page
     *
     * @param nextPageToken (optional)
     * @param limit (optional)
     * @return PaginatedUnclaimedLockingDevices
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     * @throws UnsupportedOperationException If the API returns an informational or redirection response
     * @throws ClientException If the API returns a client error response
     * @throws ServerException If the API returns a server error response
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun getUnclaimedLockingDevices(nextPageToken: String? = null, limit: Int? = null): PaginatedUnclaimedLockingDevices {
        val localVariableResponse = getUnclaimedLockingDevicesWithHttpInfo(nextPageToken = nextPageToken, limit = limit)

        when (localVariableResponse.responseType) {
            ResponseType.Success -> return (localVariableResponse as Success<*>).data as PaginatedUnclaimedLockingDevices
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                localVariableResponse as ClientError<PaginatedUnclaimedLockingDevices>
                throw ClientException("Client error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()}", localVariableResponse.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                localVariableResponse as ServerError<PaginatedUnclaimedLockingDevices>
                throw ServerException("Server error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()} ${localVariableResponse.body}", localVariableResponse.statusCode, localVariableResponse)
            }
        }
    }

    /**
     * Get the unclaimed locking devices of the system, page by page
     *
     * @param nextPageToken (optional)
     * @param limit (optional)
     * @return ApiResponse<PaginatedUnclaimedLockingDevices?>
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class)
    fun getUnclaimedLockingDevicesWithHttpInfo(nextPageToken: String?, limit: Int?): ApiResponse<PaginatedUnclaimedLockingDevices?> {
        val localVariableConfig = getUnclaimedLockingDevicesRequestConfig(nextPageToken = nextPageToken, limit = limit)

        return request<Unit, PaginatedUnclaimedLockingDevices>(
            localVariableConfig
        )
    }

    /**
     * To obtain the request configuration of the Get the unclaimed locking devices of the system, page by page
     *
     * @param nextPageToken (optional)
     * @param limit (optional)
     * @return RequestConfig
     */
    fun getUnclaimedLockingDevicesRequestConfig(nextPageToken: String?, limit: Int?): RequestConfig<Unit> {
        val localVariableQuery: MultiValueMap = mutableMapOf()
        if (nextPageToken != null) {
            localVariableQuery["next-page-token"] = listOf(nextPageToken.toString())
        }
        if (limit != null) {
            localVariableQuery["limit"] = listOf(limit.toString())
        }
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.GET,
            path = "/locking-device/unclaimed",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )
    }

    private fun encodeURIComponent(uriComponent : String) : String {
        return HttpUrl.Builder().scheme("http").host("localhost").addPathSegment(uriComponent).build().encodedPathSegments[0]
    }
}
