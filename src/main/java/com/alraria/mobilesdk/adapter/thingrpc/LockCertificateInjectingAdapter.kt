/*
 * Sends an issued lock certificate to the lock at a MAC address and reports whether the lock
 * accepted it. The session for that address comes from the shared SessionContext. The conversation
 * handler then runs an InjectLockCertificateConversation built from the encoded certificate, the
 * encoded matching current certificate serial number and the encoded signature. The reply's
 * success flag picks the Result, and session, communication and timeout errors are rethrown as
 * LockCertificateInjectingException.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.conversation.InjectLockCertificateConversation
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.exception.LockCertificateInjectingException
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificateInjectingPort
import com.alraria.mobilesdk.domain.model.certificate.IssuedCertificateModel
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ComException

class LockCertificateInjectingAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
) : LockCertificateInjectingPort {
    override fun inject(
        macAddress: String,
        certificate: IssuedCertificateModel,
    ): LockCertificateInjectingPort.Result =
        try {
            // The session lookup sits inside the try, so if it throws one of the three caught
            // types, that error is wrapped the same way as a conversation failure.
            val session = context.get(macAddress)
            val isSuccess =
                thingRpcConversationHandler
                    .execute(
                        session,
                        InjectLockCertificateConversation(
                            certificate.certificate.encoded,
                            certificate.matchingCurrentCertificateSerialNumber.encoded,
                            certificate.signature.encoded,
                        ),
                    ).success
            // A conversation that completes with success = false is not an exception; the caller
            // gets Result.Failed and has to check for it.
            if (isSuccess) LockCertificateInjectingPort.Result.Success
            else LockCertificateInjectingPort.Result.Failed
        } catch (e: SessionException) {
            // Each catch keeps the original as the cause; exceptions of any other type pass
            // through unwrapped.
            throw LockCertificateInjectingException("Lock certificate injecting failed", e)
        } catch (e: ComException) {
            throw LockCertificateInjectingException("Lock certificate injecting failed", e)
        } catch (e: Timeout) {
            throw LockCertificateInjectingException("Lock certificate injecting failed", e)
        }
}
