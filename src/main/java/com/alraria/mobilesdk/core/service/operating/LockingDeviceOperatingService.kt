/*
 * Runs a lock or unlock on a connected device and maps the outcome to a
 * LockingDeviceOperationResult. operateLockingDevice checks authorization first, then registers a
 * state-change listener and calls the matching port. If the returned state already satisfies the
 * operation, it returns at once. Otherwise it waits up to five seconds for the listener to
 * complete a shared CompletableDeferred. Once registered, the listener is cancelled on every exit
 * path.
 */
package com.alraria.mobilesdk.core.service.operating

import com.alraria.mobilesdk.core.port.spi.EventListeningPort
import com.alraria.mobilesdk.core.port.spi.LockLockingPort
import com.alraria.mobilesdk.core.port.spi.LockUnlockingPort
import com.alraria.mobilesdk.core.service.ILockOperationAuthorizationService
import com.alraria.mobilesdk.core.service.LockOperationAuthorizationFailureReason
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.PermissionModel
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockingDeviceModel
import com.alraria.mobilesdk.domain.model.lock.MacAddress
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

internal class LockingDeviceOperatingService(
    private val lockLockingPort: LockLockingPort,
    private val lockUnlockingPort: LockUnlockingPort,
    private val lockEventListeningPort: EventListeningPort,
    private val lockOperationAuthorizationService: ILockOperationAuthorizationService,
) : ILockingDeviceOperatingService {

    private val logger: IMobileSdkLogger = MobileSdkLogger(LockingDeviceOperatingService::class.java)

    /**
     * Dispatches to the locking or unlocking port with the raw MAC value; the returned state is
     * what the device reports right after the call.
     */
    private fun execute(
        operation: LockingDeviceOperation,
        macAddress: MacAddress,
    ): LockOperationStateModel =
        when (operation) {
            LockingDeviceOperation.Lock -> lockLockingPort.lock(macAddress.value)
            LockingDeviceOperation.Unlock -> lockUnlockingPort.unlock(macAddress.value)
        }

    /**
     * Builds the event callback. Only the first complete on the deferred takes effect, so events
     * after a result is set change nothing. JAMMED is checked before the operation's own success
     * and failure tests, and states that match none of them leave the deferred pending.
     */
    private fun operationStateChangeHandler(
        deferredValue: CompletableDeferred<LockingDeviceOperationResult>,
        operation: LockingDeviceOperation,
    ) = { event: EventModel ->
        if (event is EventModel.LockOperationStateChange) {
            if (event.newState == LockOperationStateModel.JAMMED) {
                deferredValue.complete(LockingDeviceOperationFailure(LockingDeviceOperationFailureReason.Jammed))
            } else if (operation.isSuccess(event.newState)) {
                deferredValue.complete(LockingDeviceOperationSuccess)
            } else if (operation.isFailure(event.newState)) {
                deferredValue.complete(LockingDeviceOperationFailure(LockingDeviceOperationFailureReason.OperationError))
            }
        }
    }

    public suspend fun operateLockingDevice(
        operation: LockingDeviceOperation,
        connectedLockingDevice: ConnectedLockingDeviceModel,
    ): LockingDeviceOperationResult {
        val address = connectedLockingDevice.macAddress
        // Lock and unlock are both authorized against PermissionModel.OPEN.
        val authorized =
            lockOperationAuthorizationService.authorizeLockOperation(
                connectedLockingDevice,
                PermissionModel.OPEN,
            )

        // Authorization failures return before any listener exists, so nothing needs cancelling; a
        // login failure is reported as OperationError.
        if (authorized is ILockOperationAuthorizationService.Result.Failure) {
            return when (authorized.cause) {
                LockOperationAuthorizationFailureReason.NoPermission ->
                    LockingDeviceOperationFailure(LockingDeviceOperationFailureReason.NoPermission)
                LockOperationAuthorizationFailureReason.LockLoginFailure ->
                    LockingDeviceOperationFailure(LockingDeviceOperationFailureReason.OperationError)
            }
        }

        logger.info("Operating locking device `$address` with operation `$operation`")

        val deferredValue = CompletableDeferred<LockingDeviceOperationResult>()
        // Listening starts before execute, so a state change emitted during the port call still
        // reaches the deferred.
        val disabler =
            lockEventListeningPort.listenToEvents(
                listOf(EventModel.LockOperationStateChange::class),
                operationStateChangeHandler(deferredValue, operation),
            )

        val result =
            try {
                val state = execute(operation, address)
                // When the port already reports the target state, no event is awaited.
                if (operation.isSuccess(state)) {
                    logger.info(
                        "Operation succeeded, locking device `$address` was already in desired state"
                    )
                    LockingDeviceOperationSuccess
                } else {
                    // withTimeoutOrNull yields null after 5000 ms, which the elvis branch turns
                    // into a Timeout failure.
                    withTimeoutOrNull(5000) { deferredValue.await() }
                        ?: run {
                            logger.warning("Operating locking device `$address` failed due to timeout")
                            LockingDeviceOperationFailure(LockingDeviceOperationFailureReason.Timeout)
                        }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the caller's coroutine stays cancelled; the cancel
                // after the try block is skipped on this path, so the listener is released here.
                disabler.cancel()
                throw e
            } catch (e: Throwable) {
                // Any other throwable from execute or the wait is reported as OperationError.
                logger.warning("Operating locking device `$address` failed", e)
                LockingDeviceOperationFailure(LockingDeviceOperationFailureReason.OperationError)
            }

        // Reached after success, timeout or the OperationError catch, releasing the listener in
        // each case.
        disabler.cancel()

        return result
    }
}
