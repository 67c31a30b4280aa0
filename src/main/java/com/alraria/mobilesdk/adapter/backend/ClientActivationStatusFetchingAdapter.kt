/*
 * Fetches the activation status of this operating device from the platform for one system and maps
 * it to the domain status. Server statuses other than active and terminated are reported as
 * pending. Errors from the request come back inside the returned Result rather than being thrown.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.activationstatus.OperatingDeviceActivationStatusFetchingPort
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.alraria.platform.client.api.ClientsApi
import com.alraria.platform.client.infrastructure.ClientException
import com.alraria.platform.client.model.ClientActivationStatusResponse

class ClientActivationStatusFetchingAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : OperatingDeviceActivationStatusFetchingPort {
    private val logger = MobileSdkLogger(ClientActivationStatusFetchingAdapter::class.java)

    /**
     * A ClientException with status 404 or 401 counts as a missing device. Any other throwable,
     * including a ClientException with another status code, does not.
     */
    private fun indicatesThatOperatingDeviceDoesNotExist(throwable: Throwable): Boolean {
        if (throwable is ClientException) {
            if (throwable.statusCode == 404 || throwable.statusCode == 401) {
                return true
            }
        }
        return false
    }

    private fun toOperatingDeviceActivationStatusModel(
        activationStatus: ClientActivationStatusResponse.ActivationStatus,
    ): OperatingDeviceActivationStatus =
        when (activationStatus) {
            ClientActivationStatusResponse.ActivationStatus.aCTIVE -> OperatingDeviceActivationStatus.ACTIVE
            ClientActivationStatusResponse.ActivationStatus.tERMINATED -> OperatingDeviceActivationStatus.TERMINATED
            else -> OperatingDeviceActivationStatus.PENDING
        }

    override fun fetchOperatingDeviceActivationStatus(systemId: SystemId): Result<OperatingDeviceActivationStatus?> {
        val baseUrl = serverContext.get().toString()
        // The client is built outside runCatching, so its failures are thrown rather than returned
        // as a failed Result.
        val httpClient = httpClientFactory.getSystemSpecificClient(systemId)

        val api = ClientsApi(baseUrl, httpClient)

        // A missing operating device yields a successful null result; other failures are kept
        return runCatching {
            val response = api.getActivationStatus()
            toOperatingDeviceActivationStatusModel(response.activationStatus)
        }.onFailure {
            // Because runCatching and onFailure are inline, the return leaves
            // fetchOperatingDeviceActivationStatus directly. The rethrow below is caught by this
            // inner runCatching, so onFailure then yields the original failed Result.
            runCatching {
                logger.warning("Failed to fetch operating device activation status", it)

                if (indicatesThatOperatingDeviceDoesNotExist(it)) {
                    return Result.success(null)
                }

                throw it
            }
        }
    }
}
