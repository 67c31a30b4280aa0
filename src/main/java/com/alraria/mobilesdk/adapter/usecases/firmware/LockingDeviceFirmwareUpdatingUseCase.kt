/*
 * Installs firmware on a connected locking device through the update service and reports the
 * outcome through a callback. The API device is converted with toModel and the service result is
 * matched. Success becomes a data-free Success, while every failure cause is flattened into a
 * Failure carrying only a text reason, so callers can branch on the cause only through that text.
 * The callback runs synchronously, and exceptions from the service are not caught here.
 */
package com.alraria.mobilesdk.adapter.usecases.firmware

import androidx.core.util.Consumer
import com.alraria.mobilesdk.adapter.usecases.toModel
import com.alraria.mobilesdk.api.LockingDeviceFirmwareUpdating
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess
import com.alraria.mobilesdk.core.service.firmware.FirmwareUpdatingFailureReason as FailureCause
import com.alraria.mobilesdk.core.service.firmware.IFirmwareUpdateService
import com.alraria.mobilesdk.core.service.firmware.IFirmwareUpdateService.Result
import com.alraria.mobilesdk.logger.MobileSdkLogger

class LockingDeviceFirmwareUpdatingUseCase(
	private val firmwareUpdateService: IFirmwareUpdateService,
) : LockingDeviceFirmwareUpdating {

	private val logger = MobileSdkLogger(LockingDeviceFirmwareUpdatingUseCase::class.java)

	override fun updateLockingDeviceFirmware(
		connectedLockingDevice: ConnectedLockingDeviceWithAccess,
		callback: Consumer<LockingDeviceFirmwareUpdating.Result>,
	) {
		logger.info("Starting firmware update for lock `${connectedLockingDevice.lockingDeviceId}`")

		val connectedLockingDeviceModel = connectedLockingDevice.toModel()
		when (val result = firmwareUpdateService.updateFirmware(connectedLockingDeviceModel)) {
			is Result.Success -> {
				callback.accept(LockingDeviceFirmwareUpdating.Result.Success)
			}
			is Result.Failure -> {
				// There are five causes here, and callers learn which one occurred only from the
				// reason string.
				when (result.cause) {
					FailureCause.InternalError ->
						callback.accept(LockingDeviceFirmwareUpdating.Result.Failure(reason = "Firmware updating internal failure"))
					FailureCause.NoPermission ->
						callback.accept(LockingDeviceFirmwareUpdating.Result.Failure(reason = "Firmware updating no permission failure"))
					FailureCause.LockLoginFailure ->
						callback.accept(LockingDeviceFirmwareUpdating.Result.Failure(reason = "Firmware updating internal failure"))
					// A missing firmware image is reported to callers as firmware that was not
					// downloaded.
					FailureCause.NoFirmwareFoundFailure ->
						callback.accept(LockingDeviceFirmwareUpdating.Result.Failure(reason = "Firmware updating firmware not downloaded failure"))
					FailureCause.LowBatteryFailure ->
						callback.accept(LockingDeviceFirmwareUpdating.Result.Failure(reason = "Firmware updating low battery failure"))
				}
			}
		}
	}
}
