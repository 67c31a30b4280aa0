/*
 * Asks the backend which firmware version is available for a locking device, given its hardware
 * version and current firmware version. A FirmwareApi is built on each call from the server
 * context's base URL and the system-specific HTTP client. Errors from the request or from building
 * the returned version come back as a failed Result.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.firmware.CheckAvailableFirmwarePort
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.firmware.FirmwareVersion
import com.alraria.mobilesdk.domain.model.firmware.HardwareVersion
import com.alraria.platform.client.api.FirmwareApi

class FirmwareCheckAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory
) : CheckAvailableFirmwarePort {

    override fun checkAvailableFirmwareForLockingDevice(
        systemId: SystemId,
        currentLockingDeviceFirmwareVersion: FirmwareVersion,
        lockingDeviceHardwareVersion: HardwareVersion
    ): Result<FirmwareVersion> {
        // Created outside the try, so a failure while resolving the base URL or the client
        // propagates as an exception rather than a failed Result.
        val api = FirmwareApi(
            serverContext.get().toString(),
            httpClientFactory.getSystemSpecificClient(systemId)
        )

        return try {
            val availableFirmwareVersion = api.getAvailableFirmwareVersion(
                hardwareVersion = lockingDeviceHardwareVersion.versionString,
                currentFirmwareVersion = currentLockingDeviceFirmwareVersion.semanticVersionString
            )

            Result.success(FirmwareVersion(availableFirmwareVersion.firmwareVersion))
        } catch (ex: Throwable) {
            Result.failure(ex)
        }
    }
}
