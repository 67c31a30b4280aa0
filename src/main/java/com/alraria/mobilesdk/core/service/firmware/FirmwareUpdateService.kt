/*
 * Applies firmware previously stored for a lock to the connected device over Bluetooth.
 * updateFirmware authorizes the operation, loads the stored firmware by lock id, then runs
 * performBluetoothHandover. That method turns off closing GATT on handover, clears GATT, asks the
 * lock to enable transfer and closes the lock session. The update port receives the firmware only
 * after a successful handover. Closing GATT on handover is switched back on in every outcome after
 * that, and the stored firmware is deleted only when the update reports success.
 */
package com.alraria.mobilesdk.core.service.firmware

import com.alraria.mobilesdk.core.port.spi.CloseGattOnHandoverSettingPort
import com.alraria.mobilesdk.core.port.spi.GattClearingPort
import com.alraria.mobilesdk.core.port.spi.LockSessionClosingSynchronouslyPort
import com.alraria.mobilesdk.core.port.spi.firmware.FirmwareEnableTransferFailureReason
import com.alraria.mobilesdk.core.port.spi.firmware.FirmwareEnableTransferPort
import com.alraria.mobilesdk.core.port.spi.firmware.FirmwareUpdatePort
import com.alraria.mobilesdk.core.service.ILockOperationAuthorizationService
import com.alraria.mobilesdk.core.service.LockOperationAuthorizationFailureReason
import com.alraria.mobilesdk.core.service.LockOperationAuthorizationService
import com.alraria.mobilesdk.domain.model.PermissionModel
import com.alraria.mobilesdk.domain.model.firmware.FirmwareBlob
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockingDeviceWithAccessModel
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.domain.repository.FirmwareRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

/**
 * Public, unlike the internal check and download services in this package.
 */
@Suppress("KDocMissingDocumentation")
class FirmwareUpdateService(
    private val firmwareUpdatePort: FirmwareUpdatePort,
    private val firmwareEnableTransferPort: FirmwareEnableTransferPort,
    private val gattClearingPort: GattClearingPort,
    private val closeGattOnHandoverSettingPort: CloseGattOnHandoverSettingPort,
    private val firmwareRepository: FirmwareRepository,
    private val lockOperationAuthorizationService: LockOperationAuthorizationService,
    private val lockSessionClosingSynchronouslyPort: LockSessionClosingSynchronouslyPort
) : IFirmwareUpdateService {

    private val logger = MobileSdkLogger(FirmwareUpdateService::class.java)


    /**
     * Writes one warning holding the battery level, firmware and hardware versions, error state
     * and system id from the device info. It is called for each failure that happens after the
     * stored firmware was found; authorization failures and missing firmware never reach it.
     */
    private fun logFirmwareUpdateFailure(connectedLockingDevice: ConnectedLockingDeviceWithAccessModel, firmwareBlob: FirmwareBlob) {
        val batteryLevel = connectedLockingDevice.info.batteryLevel
        val currentFirmwareVersion = connectedLockingDevice.info.firmwareVersion
        val hardwareVersion = connectedLockingDevice.info.hardwareVersion
        val errorState = connectedLockingDevice.info.errorState
        val systemId = connectedLockingDevice.systemId.toString()

        val details = "batteryLevel: `$batteryLevel`, " +
                "currentFirmwareVersion: `$currentFirmwareVersion`, " +
                "hardwareVersion: `$hardwareVersion`, " +
                "errorState: `$errorState`, " +
                "systemId: `$systemId`"

        logger.warning(
            "Firmware update to version `${firmwareBlob.firmwareVersion}` failed " +
                    "for lock `${connectedLockingDevice.lockingDeviceId}` " +
                    "and address `${connectedLockingDevice.macAddress}`. " +
                    "Details for the lock: $details"
        )
    }

    /**
     * The steps run in a fixed order: GATT handling is changed before the lock is asked to enable
     * transfer, and the session is closed only once transfer is enabled. Any failure returns at
     * once, so the later steps are skipped.
     */
    private fun performBluetoothHandover(macAddress: MacAddress): BluetoothHandoverResult {
        logger.info("Registering Bluetooth handover")
        // Set to false here and set back to true by every branch of updateFirmware that follows
        // this method, whatever its result.
        closeGattOnHandoverSettingPort.setCloseGattOnHandover(false)
        gattClearingPort.clear()

        logger.info("Enabling firmware transfer")
        when (val result = firmwareEnableTransferPort.enable(macAddress = macAddress.value)) {
            is FirmwareEnableTransferPort.Result.Failure -> {
                // Transfer failures are split so that a low battery reaches the caller as
                // LowBatteryFailure, while InternalFailure stays an internal failure.
                return when (result.cause) {
                    FirmwareEnableTransferFailureReason.LowBattery -> {
                        logger.warning("Firmware update failed. Locking device has low battery.")
                        BluetoothHandoverResult.LowBatteryFailure
                    }

                    FirmwareEnableTransferFailureReason.InternalFailure -> {
                        logger.warning("Firmware update failed. Failed to enable firmware transfer.")
                        BluetoothHandoverResult.InternalFailure
                    }
                }
            }

            FirmwareEnableTransferPort.Result.Success -> {}
        }

        // A missing session for this address is treated as an internal failure, even though
        // transfer has already been enabled on the lock by then.
        when (lockSessionClosingSynchronouslyPort.closeSessionSynchronously(macAddress.value)) {
            LockSessionClosingSynchronouslyPort.Result.SessionClosed -> {
                return BluetoothHandoverResult.Success
            }

            LockSessionClosingSynchronouslyPort.Result.SessionLockAddressNotFound -> {
                logger.warning("Firmware update failed. Session was not found with lock address `$macAddress`.")
                return BluetoothHandoverResult.InternalFailure
            }
        }
    }

    override fun updateFirmware(connectedLockingDevice: ConnectedLockingDeviceWithAccessModel): IFirmwareUpdateService.Result {
        logger.info("Starting firmware update for lock `${connectedLockingDevice.lockingDeviceId}`")

        val macAddress = connectedLockingDevice.macAddress

        // The UPDATE_FIRMWARE permission is required; neither the device nor the GATT setting is
        // touched before this check passes.
        val authResult = lockOperationAuthorizationService.authorizeLockOperation(
            connectedLockingDevice = connectedLockingDevice,
            neededPermissionForOperation = PermissionModel.UPDATE_FIRMWARE
        )

        when (authResult) {
            is ILockOperationAuthorizationService.Result.Failure -> {
                // Each authorization failure reason maps to the updating failure reason of the
                // same name.
                val firmwareUpdatingFailureReason = when (authResult.cause) {
                    LockOperationAuthorizationFailureReason.NoPermission -> {
                        FirmwareUpdatingFailureReason.NoPermission
                    }
                    LockOperationAuthorizationFailureReason.LockLoginFailure -> {
                        FirmwareUpdatingFailureReason.LockLoginFailure
                    }
                }
                return IFirmwareUpdateService.Result.Failure(firmwareUpdatingFailureReason)
            }
            ILockOperationAuthorizationService.Result.Success -> {}
        }

        // Firmware is looked up by the lock id that FirmwareDownloadService saves it under, so a
        // download has to come before the update.
        val lockFirmware = firmwareRepository.findByLockId(connectedLockingDevice.lockingDeviceId)

        if (lockFirmware == null) {
            logger.warning("Firmware update failed, firmware not found for lock `${connectedLockingDevice.lockingDeviceId}`")
            return IFirmwareUpdateService.Result.Failure(FirmwareUpdatingFailureReason.NoFirmwareFoundFailure)
        }

        val bluetoothHandoverResult = performBluetoothHandover(macAddress)
        return when (bluetoothHandoverResult) {
            BluetoothHandoverResult.Success -> {
                logger.info(
                    "Starting actual firmware update for lock `${connectedLockingDevice.lockingDeviceId}`. " +
                            "Updating firmware from version `${connectedLockingDevice.info.firmwareVersion}` " +
                            "to version `${lockFirmware.firmwareBlob.firmwareVersion}`"
                )
                // The port returns a string, and only the exact value "Success" counts; any other
                // value, including different casing, becomes InternalError.
                val lockFirmwareUpdateResult = firmwareUpdatePort.update(macAddress.value, lockFirmware)
                // Restored right after the update call and before the result is inspected, so both
                // the success and failure outcomes leave the setting on.
                closeGattOnHandoverSettingPort.setCloseGattOnHandover(true)
                if (lockFirmwareUpdateResult == "Success") {
                    logger.info("Firmware update to version `${lockFirmware.firmwareBlob.firmwareVersion}` was successful for lock `${connectedLockingDevice.lockingDeviceId}` ")
                    logger.info("Deleting locking device firmware by lock id `${connectedLockingDevice.lockingDeviceId}`")
                    // Deleting the stored firmware after success keeps it from being applied
                    // again; on failure it stays stored, so a later call finds it again without a
                    // new download.
                    firmwareRepository.deleteByLockId(connectedLockingDevice.lockingDeviceId)
                    IFirmwareUpdateService.Result.Success
                } else {
                    logFirmwareUpdateFailure(connectedLockingDevice, lockFirmware.firmwareBlob)
                    IFirmwareUpdateService.Result.Failure(FirmwareUpdatingFailureReason.InternalError)
                }
            }

            // Low-battery and internal handover failures both log details and restore the GATT
            // setting, but they report different reasons.
            BluetoothHandoverResult.LowBatteryFailure -> {
                logFirmwareUpdateFailure(connectedLockingDevice, lockFirmware.firmwareBlob)
                closeGattOnHandoverSettingPort.setCloseGattOnHandover(true)
                IFirmwareUpdateService.Result.Failure(FirmwareUpdatingFailureReason.LowBatteryFailure)
            }

            BluetoothHandoverResult.InternalFailure -> {
                logFirmwareUpdateFailure(connectedLockingDevice, lockFirmware.firmwareBlob)
                closeGattOnHandoverSettingPort.setCloseGattOnHandover(true)
                IFirmwareUpdateService.Result.Failure(FirmwareUpdatingFailureReason.InternalError)
            }
        }
    }

    /**
     * Outcome of performBluetoothHandover; updateFirmware turns LowBatteryFailure into
     * LowBatteryFailure and InternalFailure into InternalError.
     */
    enum class BluetoothHandoverResult {
        Success,
        LowBatteryFailure,
        InternalFailure
    }
}
