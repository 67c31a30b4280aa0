/*
 * Downloads a lock's firmware image and key table from the backend and assembles them into a
 * LockFirmware. The request names the lock, the hardware version and the requested firmware
 * version. The reply carries the image and key as Base64 strings, plus a firmware version string
 * that is used in the blob.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.firmware.DownloadLockFirmwarePort
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.firmware.FirmwareBlob
import com.alraria.mobilesdk.domain.model.firmware.FirmwareImage
import com.alraria.mobilesdk.domain.model.firmware.FirmwareKeyTable
import com.alraria.mobilesdk.domain.model.firmware.FirmwareVersion
import com.alraria.mobilesdk.domain.model.firmware.HardwareVersion
import com.alraria.mobilesdk.domain.model.firmware.LockFirmware
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.platform.client.api.FirmwareApi
import java.util.Base64

class FirmwareDownloadAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory
) : DownloadLockFirmwarePort {

    override fun download(
        lockId: LockId,
        systemId: SystemId,
        firmwareVersion: FirmwareVersion,
        hardwareVersion: HardwareVersion
    ): Result<LockFirmware> {
        // Created outside the try, so a failure while resolving the base URL or the client is
        // thrown rather than returned as a failed Result.
        val api = FirmwareApi(
            serverContext.get().toString(),
            httpClientFactory.getSystemSpecificClient(systemId)
        )

        return try {
            val response = api.getFirmware(
                lockId = lockId.id,
                hardwareVersion = hardwareVersion.versionString,
                firmwareVersion = firmwareVersion.semanticVersionString
            )

            val lockFirmware = LockFirmware(
                lockId = lockId,
                firmwareBlob = FirmwareBlob(
                    firmwareVersion = FirmwareVersion(response.firmwareVersion),
                    hardwareVersion = hardwareVersion,
                    firmwareImage = FirmwareImage(Base64.getDecoder().decode(response.encoded)),
                    keytable = FirmwareKeyTable(Base64.getDecoder().decode(response.key))
                )
            )

            Result.success(lockFirmware)
        } catch (ex: Throwable) {
            Result.failure(ex)
        }
    }
}
