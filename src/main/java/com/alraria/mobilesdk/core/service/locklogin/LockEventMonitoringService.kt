/*
 * Turns lock state changes reported by a listening port into domain events sent through an
 * event-sending port. Subscribing builds four handler closures, for operation, override, handle
 * and error states, each capturing the lock's MAC address, and hands them to the listening port in
 * one bundle, which then invokes them as changes arrive. Only operation-state events carry the
 * lock id, which may be null, and an unknown operation state is logged instead of being sent.
 */
package com.alraria.mobilesdk.core.service.locklogin

import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.core.port.spi.LockStateChangeListeningPort
import com.alraria.mobilesdk.core.port.spi.exception.UnknownLockState
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.state.LockErrorStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockHandleStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOverrideStateModel
import com.alraria.mobilesdk.logger.MobileSdkLogger

class LockEventMonitoringService(
    private val lockStateChangeListeningPort: LockStateChangeListeningPort,
    private val lockEventSendingPort: EventSendingPort
) : ILockEventMonitoringService {

    private val logger = MobileSdkLogger(LockEventMonitoringService::class.java)

    private fun getErrorStateChangeEventHandler(macAddress: String): (LockErrorStateModel) -> Unit = {
        lockEventSendingPort.sendEvent(EventModel.LockErrorStateChange(it, macAddress))
    }

    private fun getHandleStateChangeEventHandler(macAddress: String): (LockHandleStateModel) -> Unit = {
        lockEventSendingPort.sendEvent(EventModel.LockHandleStateChange(it, macAddress))
    }

    /**
     * The exception is thrown and caught inside the closure, so an UNKNOWN state yields only a
     * warning log and no event; only UnknownLockState is caught, so any other exception from
     * sendEvent propagates to the caller of the handler.
     */
    private fun getOperationStateChangeEventHandler(macAddress: String, lockId: LockId?): (LockOperationStateModel) -> Unit = {
        try {
            if (it == LockOperationStateModel.UNKNOWN) {
                throw UnknownLockState("Unknown lock operation state")
            }
            lockEventSendingPort.sendEvent(EventModel.LockOperationStateChange(it, macAddress, lockId))
        } catch (ex: UnknownLockState) {
            logger.warning("Publishing lock operation state change event failed", ex)
        }
    }

    private fun getOverrideStateChangeEventHandler(macAddress: String): (LockOverrideStateModel) -> Unit = {
        lockEventSendingPort.sendEvent(EventModel.LockOverrideStateChange(it, macAddress))
    }

    override fun subscribeToLockStateChangeEvents(macAddress: String, lockId: LockId?) {
        // Handlers are passed positionally, so their order must match the parameter order of
        // StateChangeHandlers or events would be routed to the wrong handler.
        val stateChangeHandlers = LockStateChangeListeningPort.StateChangeHandlers(
            getOperationStateChangeEventHandler(macAddress, lockId),
            getOverrideStateChangeEventHandler(macAddress),
            getHandleStateChangeEventHandler(macAddress),
            getErrorStateChangeEventHandler(macAddress)
        )

        lockStateChangeListeningPort.subscribeToLockStateChanges(macAddress, stateChangeHandlers)
    }
}
