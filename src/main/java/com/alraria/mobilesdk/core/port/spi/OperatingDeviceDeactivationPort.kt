package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SystemId

/**
 * Deactivates the operating device.
 *
 * Success value means operatingDevice has been deleted.
 * Failure will return exception reason
 */
interface OperatingDeviceDeactivationPort {
    /**
     * Failure is carried inside Result, so callers check it rather than catch an exception.
     */
    fun deactivateOperatingDevice(systemId: SystemId): Result<Unit>
}
