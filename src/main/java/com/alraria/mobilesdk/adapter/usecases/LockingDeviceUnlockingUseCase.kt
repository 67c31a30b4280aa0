/*
 * Unlocks a locking device in the background and reports the outcome once through a callback. The
 * unlock call only launches a coroutine on the injected scope and returns at once. Inside it, the
 * device goes to the operating service as an unlock operation, timed by a StopWatch. A success or
 * failure result is then logged and turned into the public result type.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.LockingDeviceUnlocking
import com.alraria.mobilesdk.api.LockingDeviceUnlocking.Result
import com.alraria.mobilesdk.api.model.lockingdevice.OperableLockingDevice
import com.alraria.mobilesdk.core.service.operating.LockingDeviceOperatingService
import com.alraria.mobilesdk.core.service.operating.LockingDeviceOperation
import com.alraria.mobilesdk.core.service.operating.LockingDeviceOperationFailure
import com.alraria.mobilesdk.core.service.operating.LockingDeviceOperationFailureReason
import com.alraria.mobilesdk.core.service.operating.LockingDeviceOperationSuccess
import com.alraria.mobilesdk.domain.model.StopWatch
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LockingDeviceUnlockingUseCase(
    private val lockingDeviceOperatingService: LockingDeviceOperatingService,
    private val coroutineScope: CoroutineScope
) : LockingDeviceUnlocking {

    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceUnlockingUseCase::class.java)

    override fun unlock(
        operableConnectedLockingDevice: OperableLockingDevice,
        callback: Consumer<LockingDeviceUnlocking.Result>
    ) {
        // The MAC address is copied into a domain MacAddress up front and is used only to label
        // log lines and the StopWatch, not to pick the device.
        val macAddress = MacAddress(operableConnectedLockingDevice.macAddress.value)

        // The callback runs on whatever dispatcher the injected scope uses, not necessarily on the
        // thread that called unlock.
        coroutineScope.launch {
            logger.info("Starting to unlock locking device $macAddress")

            StopWatch(
                "Unlocking", macAddress.value
            ).apply {
                start()

                // The device is passed on as its internal model, so the service never sees the
                // public API type.
                when (val res = lockingDeviceOperatingService.operateLockingDevice(
                    LockingDeviceOperation.Unlock, operableConnectedLockingDevice.toModel()
                )) {
                    is LockingDeviceOperationFailure -> {
                        logger.warning("Unlocking failed for lock `$macAddress` because of `${res.reason}`")
                        callback.accept(
                            Result.Failure(res.reason.toApiUnlockingFailureReason())
                        )
                    }

                    is LockingDeviceOperationSuccess -> {
                        logger.info("Unlocked lock `$macAddress`")
                        callback.accept(Result.Success)
                    }
                }

                // measure is reached only after the callback has returned, so the timed span
                // includes the callback's own work. It is skipped if the callback throws.
                measure()
            }
        }
    }
}

/**
 * Turns each internal failure reason into a fixed text for the public result, for example Jammed
 * becomes "Locking device jammed". Because this is an exhaustive when expression, a new reason
 * will not compile until it gets a branch here.
 */
private fun LockingDeviceOperationFailureReason.toApiUnlockingFailureReason() =
    when (this) {
        LockingDeviceOperationFailureReason.Timeout -> "Unlocking timeout"
        LockingDeviceOperationFailureReason.OperationError -> "Unlocking internal failure"
        LockingDeviceOperationFailureReason.Jammed -> "Locking device jammed"
        LockingDeviceOperationFailureReason.NoPermission -> "No permission to operate the locking device"
    }
