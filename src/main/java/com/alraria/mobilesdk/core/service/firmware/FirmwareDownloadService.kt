/*
 * Downloads the next firmware for a connected locking device and stores it so that a later update
 * can apply it. After confirming public internet access, it asks the download port for firmware by
 * lock id, system id, and current firmware and hardware versions. It then saves the result in the
 * firmware repository before returning it.
 */
package com.alraria.mobilesdk.core.service.firmware

import com.alraria.mobilesdk.core.port.spi.firmware.DownloadLockFirmwarePort
import com.alraria.mobilesdk.core.port.spi.network.IsConnectedToNetworkPort
import com.alraria.mobilesdk.domain.model.firmware.FirmwareVersion
import com.alraria.mobilesdk.domain.model.firmware.HardwareVersion
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockingDeviceWithAccessModel
import com.alraria.mobilesdk.domain.repository.FirmwareRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class FirmwareDownloadService(
    private val isConnectedToNetworkPort: IsConnectedToNetworkPort,
    private val downloadLockFirmwarePort: DownloadLockFirmwarePort,
    private val firmwareRepository: FirmwareRepository
) : IFirmwareDownloadService {
    private val logger = MobileSdkLogger(FirmwareDownloadService::class.java)


    /**
     * Saving happens before Success is returned, so a Success result means FirmwareUpdateService
     * can find the firmware with findByLockId under the same lockingDeviceId.
     */
    override fun downloadLockingDeviceFirmware(connectedLockingDevice: ConnectedLockingDeviceWithAccessModel): IFirmwareDownloadService.Result {
        // With no network, no download is attempted and the result is NetworkError, kept apart
        // from the NetworkRequestError used when a sent request fails.
        if (!isConnectedToNetworkPort.hasAccessToPublicInternet()) {
            logger.warning("Could not download firmware for locking device, no network connection")
            return IFirmwareDownloadService.Result.Failure(FirmwareDownloadingFailureReason.NetworkError)
        }

        logger.info("Downloading next available firmware version for lock `${connectedLockingDevice.lockingDeviceId}` " +
                "with current firmware `${connectedLockingDevice.info.firmwareVersion}` " +
                "and hardware `${connectedLockingDevice.info.hardwareVersion}`")

        // Port failures are logged with their exception and turned into NetworkRequestError; the
        // exception itself is not passed on to the caller, and nothing is saved in that case.
        return downloadLockFirmwarePort.download(
            lockId = connectedLockingDevice.lockingDeviceId,
            systemId = connectedLockingDevice.systemId,
            firmwareVersion = FirmwareVersion(connectedLockingDevice.info.firmwareVersion),
            hardwareVersion = HardwareVersion(connectedLockingDevice.info.hardwareVersion)
        ).fold(
            onFailure = { exception ->
                logger.warning("Could not download lock firmware", exception)
                IFirmwareDownloadService.Result.Failure(FirmwareDownloadingFailureReason.NetworkRequestError)
            },
            onSuccess = { lockFirmware ->
                logger.info(
                    "Downloaded new firmware version `${lockFirmware.firmwareBlob.firmwareVersion}` " +
                            "for lock `${connectedLockingDevice.lockingDeviceId}`"
                )
                logger.info("Saving downloaded firmware into database")
                firmwareRepository.save(lockFirmware)
                logger.info("Downloaded firmware saved successfully")
                IFirmwareDownloadService.Result.Success(lockFirmware)
            }
        )
    }
}
