/*
 * Checks whether a lock's firmware supports rekeying by opening its session and fetching
 * certificate information. The method returns normally when the fetch succeeds and otherwise
 * throws one of two exceptions.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.CertificateInfoFetchingConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.exception.RekeyingCheckingException
import com.alraria.mobilesdk.core.port.spi.exception.RekeyingNotSupportedException
import com.alraria.mobilesdk.core.port.spi.lockcertificates.CertificateRekeyingCheckingPort
import com.alraria.mobilesdk.domain.model.certificate.CertificateInfoModel
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.aadcp.sdk.thingrpc.error.UnknownSessionError

class CertificateRekeyingCheckingAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
    private val logger: IMobileSdkLogger = MobileSdkLogger(CertificateRekeyingCheckingAdapter::class.java)
) : CertificateRekeyingCheckingPort {

    override fun checkRekeyingCapability(macAddress: String) {
        logger.info("Starting checking rekeying capability for lock address: `$macAddress`")

        // runCatching also covers the session lookup, and onFailure rethrows, so every failure
        // reaches the caller as an exception.
        runCatching {
            val session = context[macAddress]

            val conversation = CertificateInfoFetchingConversation()

            val response = thingRpcConversationHandler.execute(session, conversation)

            // The model is built only for the log line below; its value is not returned.
            val certificateInfo = CertificateInfoModel(response.serialNumber)

            logger.info("Finished checking rekeying capability for lock `$macAddress` with result `$certificateInfo`")
        }.onFailure {
            // An UnknownSessionError is read as firmware that lacks the request; every other
            // failure, including timeouts and non-session errors, becomes
            // RekeyingCheckingException.
            if (it is SessionException && it.errorType is UnknownSessionError) {
                throw RekeyingNotSupportedException("Lock firmware does not support rekeying", it)
            } else {
                throw RekeyingCheckingException("Rekeying checking failed", it)
            }
        }
    }
}
