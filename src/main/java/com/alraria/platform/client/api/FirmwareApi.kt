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
import com.alraria.platform.client.model.AvailableFirmwareVersionResponse
import com.alraria.platform.client.model.FirmwareResponse

import java.io.IOException
import java.util.UUID

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class FirmwareApi(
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
     * Get the newest firmware version available for a hardware version
     *
     * @param hardwareVersion 
     * @param currentFirmwareVersion 
     * @return AvailableFirmwareVersionResponse
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     * @throws UnsupportedOperationException If the API returns an informational or redirection response
     * @throws ClientException If the API returns a client error response
     * @throws ServerException If the API returns a server error response
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun getAvailableFirmwareVersion(hardwareVersion: String, currentFirmwareVersion: String): AvailableFirmwareVersionResponse {
        val localVariableResponse = getAvailableFirmwareVersionWithHttpInfo(hardwareVersion = hardwareVersion, currentFirmwareVersion = currentFirmwareVersion)

        when (localVariableResponse.responseType) {
            ResponseType.Success -> return (localVariableResponse as Success<*>).data as AvailableFirmwareVersionResponse
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                localVariableResponse as ClientError<AvailableFirmwareVersionResponse>
                throw ClientException("Client error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()}", localVariableResponse.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                localVariableResponse as ServerError<AvailableFirmwareVersionResponse>
                throw ServerException("Server error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()} ${localVariableResponse.body}", localVariableResponse.statusCode, localVariableResponse)
            }
        }
    }

    /**
     * Get the newest firmware version available for a hardware version
     *
     * @param hardwareVersion 
     * @param currentFirmwareVersion 
     * @return ApiResponse<AvailableFirmwareVersionResponse?>
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class)
    fun getAvailableFirmwareVersionWithHttpInfo(hardwareVersion: String, currentFirmwareVersion: String): ApiResponse<AvailableFirmwareVersionResponse?> {
        val localVariableConfig = getAvailableFirmwareVersionRequestConfig(hardwareVersion = hardwareVersion, currentFirmwareVersion = currentFirmwareVersion)

        return request<Unit, AvailableFirmwareVersionResponse>(
            localVariableConfig
        )
    }

    /**
     * To obtain the request configuration of the Get the newest firmware version available for a hardware version
     *
     * @param hardwareVersion 
     * @param currentFirmwareVersion 
     * @return RequestConfig
     */
    fun getAvailableFirmwareVersionRequestConfig(hardwareVersion: String, currentFirmwareVersion: String): RequestConfig<Unit> {
        val localVariableQuery: MultiValueMap = mutableMapOf()
        localVariableQuery["hardware-version"] = listOf(hardwareVersion.toString())
        localVariableQuery["current-firmware-version"] = listOf(currentFirmwareVersion.toString())
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.GET,
            path = "/firmware/available-version",
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )
    }

    /**
     * Get a firmware image for a lock
     *
     * @param lockId 
     * @param hardwareVersion 
     * @param firmwareVersion 
     * @return FirmwareResponse
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     * @throws UnsupportedOperationException If the API returns an informational or redirection response
     * @throws ClientException If the API returns a client error response
     * @throws ServerException If the API returns a server error response
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class, UnsupportedOperationException::class, ClientException::class, ServerException::class)
    fun getFirmware(lockId: UUID, hardwareVersion: String, firmwareVersion: String): FirmwareResponse {
        val localVariableResponse = getFirmwareWithHttpInfo(lockId = lockId, hardwareVersion = hardwareVersion, firmwareVersion = firmwareVersion)

        when (localVariableResponse.responseType) {
            ResponseType.Success -> return (localVariableResponse as Success<*>).data as FirmwareResponse
            ResponseType.Informational -> throw UnsupportedOperationException("Client does not support Informational responses.")
            ResponseType.Redirection -> throw UnsupportedOperationException("Client does not support Redirection responses.")
            ResponseType.ClientError -> {
                localVariableResponse as ClientError<FirmwareResponse>
                throw ClientException("Client error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()}", localVariableResponse.statusCode, localVariableResponse)
            }
            ResponseType.ServerError -> {
                localVariableResponse as ServerError<FirmwareResponse>
                throw ServerException("Server error : ${localVariableResponse.statusCode} ${localVariableResponse.message.orEmpty()} ${localVariableResponse.body}", localVariableResponse.statusCode, localVariableResponse)
            }
        }
    }

    /**
     * Get a firmware image for a lock
     *
     * @param lockId 
     * @param hardwareVersion 
     * @param firmwareVersion 
     * @return ApiResponse<FirmwareResponse?>
     * @throws IllegalStateException If the request is not correctly configured
     * @throws IOException Rethrows the OkHttp execute method exception
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalStateException::class, IOException::class)
    fun getFirmwareWithHttpInfo(lockId: UUID, hardwareVersion: String, firmwareVersion: String): ApiResponse<FirmwareResponse?> {
        val localVariableConfig = getFirmwareRequestConfig(lockId = lockId, hardwareVersion = hardwareVersion, firmwareVersion = firmwareVersion)

        return request<Unit, FirmwareResponse>(
            localVariableConfig
        )
    }

    /**
     * To obtain the request configuration of the Get a firmware image for a lock
     *
     * @param lockId 
     * @param hardwareVersion 
     * @param firmwareVersion 
     * @return RequestConfig
     */
    fun getFirmwareRequestConfig(lockId: UUID, hardwareVersion: String, firmwareVersion: String): RequestConfig<Unit> {
        val localVariableQuery: MultiValueMap = mutableMapOf()
        localVariableQuery["hardware-version"] = listOf(hardwareVersion.toString())
        localVariableQuery["firmware-version"] = listOf(firmwareVersion.toString())
        val localVariableHeaders: MutableMap<String, String> = mutableMapOf()
        localVariableHeaders["Accept"] = "application/vnd.assaabloy.abloybeat.mobile-1.0+json, application/problem+json"

        return RequestConfig(
            method = RequestMethod.GET,
            path = "/lock/{lockId}/firmware".replace("{"+"lockId"+"}", encodeURIComponent(lockId.toString())),
            query = localVariableQuery,
            headers = localVariableHeaders,
            requiresAuthentication = true,
        )
    }

    private fun encodeURIComponent(uriComponent : String) : String {
        return HttpUrl.Builder().scheme("http").host("localhost").addPathSegment(uriComponent).build().encodedPathSegments[0]
    }
}
