/*
 * Asks the lock at an address to enable firmware transfer through one conversation, and reports
 * the outcome as a Result instead of throwing for the three caught exception types. Only a
 * SessionException recognised as low battery becomes LowBattery; other session errors, timeouts
 * and communication errors all map to InternalFailure.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.FirmwareEnableTransferConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.firmware.FirmwareEnableTransferFailureReason
import com.alraria.mobilesdk.core.port.spi.firmware.FirmwareEnableTransferPort
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ComException

class FirmwareEnableTransferAdapter(
    private val sessionContext: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler
) : FirmwareEnableTransferPort {

    override fun enable(macAddress: String): FirmwareEnableTransferPort.Result {
        return try {
            val session = sessionContext.get(macAddress)
            val enableTransferConversation = FirmwareEnableTransferConversation.create()
            // The response is ignored; Success means only that execute returned without throwing.
            thingRpcConversationHandler.execute(session, enableTransferConversation)
            FirmwareEnableTransferPort.Result.Success
        } catch (e: SessionException) {
            // The check depends on both the error type and the message text, as implemented in
            // isLowBatteryException.
            if (e.isLowBatteryException()) {
                FirmwareEnableTransferPort.Result.Failure(FirmwareEnableTransferFailureReason.LowBattery)
            } else {
                FirmwareEnableTransferPort.Result.Failure(FirmwareEnableTransferFailureReason.InternalFailure)
            }
        } catch (timeout: Timeout) {
            FirmwareEnableTransferPort.Result.Failure(FirmwareEnableTransferFailureReason.InternalFailure)
        } catch (e: ComException) {
            FirmwareEnableTransferPort.Result.Failure(FirmwareEnableTransferFailureReason.InternalFailure)
        }
    }
}
