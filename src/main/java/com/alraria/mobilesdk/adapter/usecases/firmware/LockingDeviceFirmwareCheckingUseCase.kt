/*
 * Checks whether newer firmware exists for a connected locking device and reports the outcome
 * through a callback. The API device is converted with toModel, passed to the check service, and
 * the service Result becomes the API Result: a found version becomes Available, UpToDate stays
 * UpToDate, and each failure cause becomes a Failure with a fixed text reason. The callback runs
 * synchronously inside the call. An exception from the service is not caught, so it propagates and
 * the callback is not invoked.
 */
package com.alraria.mobilesdk.adapter.usecases.firmware

import androidx.core.util.Consumer
import com.alraria.mobilesdk.adapter.usecases.toModel
import com.alraria.mobilesdk.api.LockingDeviceFirmwareChecking
import com.alraria.mobilesdk.api.model.lockingdevice.ConnectedLockingDeviceWithAccess
import com.alraria.mobilesdk.api.model.lockingdevice.LockingDeviceFirmwareVersion
import com.alraria.mobilesdk.core.service.firmware.FirmwareCheckingFailureReason as FailureCause
import com.alraria.mobilesdk.core.service.firmware.IFirmwareCheckService
import com.alraria.mobilesdk.core.service.firmware.IFirmwareCheckService.Result
import com.alraria.mobilesdk.logger.MobileSdkLogger

class LockingDeviceFirmwareCheckingUseCase(
	private val firmwareCheckService: IFirmwareCheckService,
) : LockingDeviceFirmwareChecking {

	private val logger = MobileSdkLogger(LockingDeviceFirmwareCheckingUseCase::class.java)

	override fun checkForAvailableFirmwareUpdate(
		connectedLockingDevice: ConnectedLockingDeviceWithAccess,
		callback: Consumer<LockingDeviceFirmwareChecking.Result>,
	) {
		logger.info("Starting firmware checking for locking device `${connectedLockingDevice.lockingDeviceId}`")

		when (val result = firmwareCheckService.checkAvailableFirmware(connectedLockingDevice.toModel())) {
			is Result.Success -> {
				// Only the semantic version string of the found firmware is carried into the API's
				// version type.
				callback.accept(
					LockingDeviceFirmwareChecking.Result.Success.Available(
						LockingDeviceFirmwareVersion(result.firmwareVersion.semanticVersionString)
					)
				)
			}
			Result.UpToDate -> {
				callback.accept(LockingDeviceFirmwareChecking.Result.Success.UpToDate)
			}
			is Result.Failure -> {
				// NetworkError is reported as missing internet access. NetworkRequestError covers
				// a request that was attempted but failed.
				when (result.cause) {
					FailureCause.NetworkError ->
						callback.accept(
							LockingDeviceFirmwareChecking.Result.Failure(
								reason =  "Mobile device does not have access to public internet."
							)
						)
					FailureCause.NetworkRequestError ->
						callback.accept(
							LockingDeviceFirmwareChecking.Result.Failure(reason =  "Network request failed")
						)
				}
			}
		}
	}
}
