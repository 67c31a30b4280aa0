/*
 * Downloads firmware for a connected locking device through the download service and reports the
 * outcome through a callback. The device is converted with toModel before the call. Success
 * carries no data, and each failure cause becomes a Failure with the same fixed messages the
 * checking use case uses. The callback is invoked synchronously, and an exception from the service
 * is not caught.
 */
package com.alraria.mobilesdk.adapter.usecases.firmware

import androidx.core.util.Consumer
import com.alraria.mobilesdk.adapter.usecases.toModel
import com.alraria.mobilesdk.api.LockingDeviceFirmwareDownloading
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess
import com.alraria.mobilesdk.core.service.firmware.FirmwareDownloadingFailureReason as FailureCause
import com.alraria.mobilesdk.core.service.firmware.IFirmwareDownloadService
import com.alraria.mobilesdk.core.service.firmware.IFirmwareDownloadService.Result
import com.alraria.mobilesdk.logger.MobileSdkLogger

class LockingDeviceFirmwareDownloadingUseCase(
	private val firmwareDownloadService: IFirmwareDownloadService,
) : LockingDeviceFirmwareDownloading {

	private val logger = MobileSdkLogger(LockingDeviceFirmwareDownloadingUseCase::class.java)

	override fun downloadLockingDeviceFirmware(
		connectedLockingDevice: ConnectedLockingDeviceWithAccess,
		callback: Consumer<LockingDeviceFirmwareDownloading.Result>,
	) {
		logger.info("Starting firmware download for lock `${connectedLockingDevice.lockingDeviceId}`")

		when (val result = firmwareDownloadService.downloadLockingDeviceFirmware(connectedLockingDevice.toModel())) {
			is Result.Success -> {
				callback.accept(LockingDeviceFirmwareDownloading.Result.Success)
			}
			is Result.Failure -> {
				// Both network causes become the same Failure type, so callers can tell them apart
				// only by the reason text.
				when (result.cause) {
					FailureCause.NetworkError ->
						callback.accept(LockingDeviceFirmwareDownloading.Result.Failure(reason = "Mobile device does not have access to public internet."))
					FailureCause.NetworkRequestError ->
						callback.accept(LockingDeviceFirmwareDownloading.Result.Failure(reason = "Network request failed"))
				}
			}
		}
	}
}
