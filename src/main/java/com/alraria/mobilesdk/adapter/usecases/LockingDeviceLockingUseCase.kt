/*
 * Locks a connected locking device without blocking the caller. The request is launched as a
 * coroutine in the injected scope, where the operating service runs the Lock operation. The
 * outcome is logged, turned into the API result and passed to the callback, and failure reasons
 * are translated to text by toApiFailureReason. A stopwatch times each attempt.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.LockingDeviceLocking
import com.alraria.mobilesdk.api.model.lockingdevice.OperableLockingDevice
import com.alraria.mobilesdk.core.service.operating.LockingDeviceOperatingService
import com.alraria.mobilesdk.core.service.operating.LockingDeviceOperation
import com.alraria.mobilesdk.core.service.operating.LockingDeviceOperationFailure
import com.alraria.mobilesdk.core.service.operating.LockingDeviceOperationSuccess
import com.alraria.mobilesdk.domain.model.StopWatch
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LockingDeviceLockingUseCase(
    private val lockingDeviceOperatingService: LockingDeviceOperatingService,
    private val coroutineScope: CoroutineScope
) : LockingDeviceLocking {

    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceLockingUseCase::class.java)

    override fun lock(
        operableConnectedLockingDevice: OperableLockingDevice,
        callback: Consumer<LockingDeviceLocking.Result>
    ) {
        val macAddress = MacAddress(
            value = operableConnectedLockingDevice.macAddress.value
        )

        // lock returns as soon as the coroutine is launched, and the callback runs later on
        // whatever dispatcher the scope uses.
        coroutineScope.launch {
            logger.info("Locking lock $macAddress")

            val stopWatch = StopWatch("Locking", macAddress.value)
            stopWatch.start()

            // The API device is converted with toModel so that the service works on the domain
            // type.
            val operationResult = lockingDeviceOperatingService.operateLockingDevice(
                operation = LockingDeviceOperation.Lock,
                connectedLockingDevice = operableConnectedLockingDevice.toModel()
            )
            when (operationResult) {
                is LockingDeviceOperationSuccess -> {
                    logger.info("Locked lock `$macAddress`")

                    callback.accept(LockingDeviceLocking.Result.Success)
                }

                is LockingDeviceOperationFailure -> {
                    logger.warning("Locking failed for lock `$macAddress` because of `${operationResult.reason}`")

                    callback.accept(LockingDeviceLocking.Result.Failure(
                        reason = operationResult.reason.toApiFailureReason()
                    ))
                }
            }

            // The measurement is taken after the callback returns, so the timing includes the time
            // spent in the caller's consumer.
            stopWatch.measure()
        }
    }

}
