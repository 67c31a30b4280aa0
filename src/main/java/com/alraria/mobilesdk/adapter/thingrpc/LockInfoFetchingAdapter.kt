/*
 * Gathers a lock's clock time, firmware and model info, and current state into one LockInfoModel.
 * fetchLockInfo runs three conversations in order on the same session: RTC time, then info, then
 * state. Each one goes through handleExceptions, which logs session, communication and timeout
 * failures and yields null instead of throwing. createLockInfoModel then swaps every missing piece
 * for a fallback, so a failed query still produces a partial model. A successful state reply is
 * also stored in the session's lock state cache.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.GetInfoConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.GetRtcTime
import com.alraria.mobilesdk.adapter.thingrpc.conversation.GetRtcTimeConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.GetStateConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.conversation.ThingRpcLockState
import com.alraria.mobilesdk.adapter.thingrpc.session.Session
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.LockInfoFetchingPort
import com.alraria.mobilesdk.domain.model.lock.BatteryLevelModel
import com.alraria.mobilesdk.domain.model.lock.LockInfoModel
import com.alraria.mobilesdk.domain.model.lock.state.LockErrorStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockHandleStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel
import com.alraria.mobilesdk.domain.model.lock.state.LockOverrideStateModel
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ComException

class LockInfoFetchingAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
) : LockInfoFetchingPort {
    private val logger: MobileSdkLogger = MobileSdkLogger(LockInfoFetchingAdapter::class.java)

    override fun fetchLockInfo(macAddress: String): LockInfoModel {
        // This lookup is outside any catch, so a failure to get the session reaches the caller,
        // unlike failures of the three queries below.
        val session = context.get(macAddress)
        val rtcTimeResponse = getRtcTimeFromLock(session)
        val infoResponse = getInfoFromLock(session)
        val stateResponse = getStateFromLock(session)
        // Only a non-null state reply updates the cache; when the state query fails, the cache
        // keeps whatever it already held.
        stateResponse?.also { session.updateLockStateCache(it) }

        return createLockInfoModel(rtcTimeResponse, infoResponse, stateResponse)
    }

    private fun createLockInfoModel(
        rtcTimeResponse: GetRtcTime.Response?,
        infoResponse: GetInfoConversation.Response?,
        stateResponse: ThingRpcLockState?,
    ): LockInfoModel {
        // Missing info gives empty strings and a missing clock reading gives 0. A missing state
        // reply, or a null field within it, gives UNKNOWN for battery, operation, override and
        // handle state.
        val firmwareVersion = infoResponse?.firmwareVersion ?: ""
        val model = infoResponse?.model ?: ""
        val lockTime: Long = rtcTimeResponse?.time ?: 0L
        val batteryLevel =
            stateResponse?.lowBattery?.let { BatteryLevelModel.fromBoolean(it) }
                ?: BatteryLevelModel.UNKNOWN
        val operationState = stateResponse?.lockState?.let { LockOperationStateModel.fromInt(it) } ?: LockOperationStateModel.UNKNOWN
        val overrideState = stateResponse?.overrideState?.let { LockOverrideStateModel.fromInt(it) } ?: LockOverrideStateModel.UNKNOWN
        val handleState = stateResponse?.handleState?.let { LockHandleStateModel.fromInt(it) } ?: LockHandleStateModel.UNKNOWN
        // Error state falls back to NO_ERROR rather than UNKNOWN, so a failed state query reports
        // no error.
        val errorState = stateResponse?.errorState?.let { LockErrorStateModel.fromInt(it) } ?: LockErrorStateModel.NO_ERROR

        // The lock's model string is reported as hardwareVersion.
        return LockInfoModel(
            firmwareVersion = firmwareVersion,
            hardwareVersion = model,
            lockTime = lockTime,
            batteryLevel = batteryLevel,
            lockState = operationState,
            overrideState = overrideState,
            handleState = handleState,
            errorState = errorState,
        )
    }

    /**
     * The handler's result is cast to the expected response type. A ClassCastException is not
     * among the types handleExceptions catches, so it would propagate out of fetchLockInfo.
     */
    private fun getInfoFromLock(session: Session): GetInfoConversation.Response? =
        handleExceptions("Lock firmware version fetching failed") {
            thingRpcConversationHandler
                .execute(session, GetInfoConversation()) as GetInfoConversation.Response
        }

    private fun getRtcTimeFromLock(session: Session): GetRtcTime.Response? =
        handleExceptions("Lock time fetching failed") {
            thingRpcConversationHandler.execute(
                session,
                GetRtcTimeConversation.create(),
            ) as GetRtcTime.Response
        }

    private fun getStateFromLock(session: Session): ThingRpcLockState? =
        handleExceptions("Lock state fetching failed") {
            thingRpcConversationHandler
                .execute(session, GetStateConversation()) as ThingRpcLockState
        }

    /**
     * Catches only SessionException, ComException and Timeout, and any other exception thrown by
     * action escapes. The message shows in the warning log which of the three queries failed.
     */
    private fun <T> handleExceptions(
        errorMessage: String,
        action: () -> T,
    ): T? =
        try {
            action()
        } catch (e: SessionException) {
            logger.warning(errorMessage, e)
            null
        } catch (e: ComException) {
            logger.warning(errorMessage, e)
            null
        } catch (e: Timeout) {
            logger.warning(errorMessage, e)
            null
        }
}
