package com.alraria.mobilesdk.core.port.spi.activationstatus

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus

/**
 * An interface defining a service for retrieving the operating device activation status from chosen external source.
 */
interface OperatingDeviceActivationStatusFetchingPort {

    /**
     * Fetches the operating device activation status from the external source.
     *
     * @param systemId The system identifier, which the activation status should be fetched for.
     * @return The Result containing the operating device activation status if successful.
     */
    fun fetchOperatingDeviceActivationStatus(systemId: SystemId): Result<OperatingDeviceActivationStatus?>
}
