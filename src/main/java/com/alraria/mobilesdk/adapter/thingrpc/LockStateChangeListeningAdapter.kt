/*
 * Turns events pushed over a lock's ThingRPC session into typed state-change callbacks. Each event
 * payload is decoded by the shared CBOR serializer into ThingRpcLockState and handed to the
 * session's lock state cache. Only the monitored states that the cache reports back are forwarded,
 * each to its own StateChangeHandlers callback.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.conversation.MonitoredStates
import com.alraria.mobilesdk.adapter.thingrpc.conversation.ThingRpcLockState
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.LockStateChangeListeningPort
import com.alraria.mobilesdk.domain.model.lock.state.LockErrorStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockHandleStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOverrideStateModel
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer
import com.assaabloy.stg.aadcp.thingrpc.common.ThingRpcDomainSerializer

internal class LockStateChangeListeningAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
    private val logger: IMobileSdkLogger = MobileSdkLogger(LockLoginAdapter::class.java)
) :
    LockStateChangeListeningPort {

    private val serializer: ThingRpcDomainSerializer = CBORSerializer.instance()

    override fun subscribeToLockStateChanges(
        macAddress: String,
        onStateChanges: LockStateChangeListeningPort.StateChangeHandlers
    ) {
        logger.info("Starting to listen lock state changes for lock address: `$macAddress`")

        // The same session is used both to subscribe and to hold the state cache that is consulted
        // for every event.
        val session = context.get(macAddress)

        thingRpcConversationHandler.subscribeToEvents(session) {
            // If the serializer returns null for a payload, the !! throws a NullPointerException
            // inside the event handler.
            val state: ThingRpcLockState =
                serializer.convertTo(it, ThingRpcLockState::class.java)!!

            // The returned collection decides which callbacks fire, with one call per entry, so an
            // empty result fires none.
            val changedStates = session.updateLockStateCache(state)

            changedStates.forEach {
                when (it) {
                    MonitoredStates.LOCK_STATE ->
                        onStateChanges.onOperationStateChanged(LockOperationStateModel.fromInt(state.lockState))
                    MonitoredStates.OVERRIDE_STATE ->
                        onStateChanges.onOverrideStateChanged(LockOverrideStateModel.fromInt(state.overrideState))
                    MonitoredStates.HANDLE_STATE ->
                        onStateChanges.onHandleStateChanged(LockHandleStateModel.fromInt(state.handleState))
                    MonitoredStates.ERROR_STATE -> {
                        // fromInt may return null for an unmapped error code. That case is logged
                        // as a warning instead of reaching the callback, while the other three
                        // states are passed on with no null check.
                        val errorStateModel = LockErrorStateModel.fromInt(state.errorState)
                        if (errorStateModel != null)
                            onStateChanges.onErrorStateChanged(errorStateModel)
                        else
                            logger.warning("Unknown error state `${state.errorState}`")
                    }

                }
            }
        }
    }
}
