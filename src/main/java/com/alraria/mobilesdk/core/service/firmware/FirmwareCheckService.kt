/*
 * Checks whether newer firmware exists for a connected locking device and reports it as up to
 * date, as a new version, or as a failure. It first requires public internet access. It then asks
 * the check port for the next available version, using the device's system id, current firmware
 * version and hardware version. Finally it compares the answer with the device's current version.
 */
package com.alraria.mobilesdk.core.service.firmware

import com.alraria.mobilesdk.core.port.spi.firmware.CheckAvailableFirmwarePort
import com.alraria.mobilesdk.core.port.spi.network.IsConnectedToNetworkPort
import com.alraria.mobilesdk.domain.model.firmware.FirmwareVersion
import com.alraria.mobilesdk.domain.model.firmware.HardwareVersion
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockingDeviceWithAccessModel
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class FirmwareCheckService(
    private val isConnectedToNetworkPort: IsConnectedToNetworkPort,
    private val checkAvailableFirmwarePort: CheckAvailableFirmwarePort
) : IFirmwareCheckService {
    private val logger = MobileSdkLogger(FirmwareCheckService::class.java)


    override fun checkAvailableFirmware(connectedLockingDevice: ConnectedLockingDeviceWithAccessModel): IFirmwareCheckService.Result {
        // Without internet access the port is never called and the result is NetworkError, which
        // keeps a missing connection apart from a request that was sent but failed.
        if (!isConnectedToNetworkPort.hasAccessToPublicInternet()) {
            logger.warning("Could not check firmware for locking device, no network connection")
            return IFirmwareCheckService.Result.Failure(FirmwareCheckingFailureReason.NetworkError)
        }

        logger.info("Checking next available firmware version for lock `${connectedLockingDevice.advertisedBytes}` " +
                "with current firmware version `${connectedLockingDevice.info.firmwareVersion}` " +
                "and hardware version `${connectedLockingDevice.info.hardwareVersion}`")

        // fold is inline, so the return inside onFailure leaves checkAvailableFirmware directly
        // with NetworkRequestError, while onSuccess yields the value of the when below.
        return checkAvailableFirmwarePort.checkAvailableFirmwareForLockingDevice(
            systemId = connectedLockingDevice.systemId,
            currentLockingDeviceFirmwareVersion = FirmwareVersion(connectedLockingDevice.info.firmwareVersion),
            lockingDeviceHardwareVersion = HardwareVersion(connectedLockingDevice.info.hardwareVersion)
        ).fold(
            onFailure = { exception ->
                logger.warning("Firmware check failed", exception)
                return IFirmwareCheckService.Result.Failure(FirmwareCheckingFailureReason.NetworkRequestError)
            },
            onSuccess = { firmwareVersion ->
                when {
                    // The result is UpToDate only when the answer equals a FirmwareVersion built
                    // from the device's own version string. Any other answer, older or newer, is
                    // returned as Success carrying that version, because no ordering comparison is
                    // made.
                    firmwareVersion == FirmwareVersion(connectedLockingDevice.info.firmwareVersion) -> {
                        logger.info("Locking device firmware `${connectedLockingDevice.info.firmwareVersion}` is up-to-date")
                        IFirmwareCheckService.Result.UpToDate
                    }
                    else -> {
                        logger.info("New firmware version `${firmwareVersion}` available for locking device")
                        IFirmwareCheckService.Result.Success(firmwareVersion)
                    }
                }
            })
    }
}
