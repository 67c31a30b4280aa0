/*
 * Asks a lock to sign a certificate signing request and turns the reply into a SignedCsrModel. The
 * request details, the matching current certificate serial number and the signature from the
 * AwaitingCsrModel are sent in encoded form. They go through a SignLockCsrConversation on the
 * session for the MAC address. The reply's signedCSR and signature are combined with the input's
 * id and systemId, and both the start and the end are logged at info level.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.conversation.SignLockCsrConversation
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.exception.LockCsrSigningException
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCsrSigningPort
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.certificate.AwaitingCsrModel
import com.alraria.mobilesdk.domain.model.certificate.Csr
import com.alraria.mobilesdk.domain.model.certificate.SignedCsrModel
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ComException

/**
 * Passing an IMobileSdkLogger replaces the default logger, which is named after this class.
 */
class LockCsrSigningAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
    private val logger: IMobileSdkLogger = MobileSdkLogger(LockCsrSigningAdapter::class.java),
) : LockCsrSigningPort {
    override fun createSignedCsr(
        macAddress: String,
        certificate: AwaitingCsrModel,
    ): SignedCsrModel {
        // The certificate is logged through its toString, so what appears in the log depends on
        // that implementation.
        logger.info("Starting SignLockCsr conversation for certificate: $certificate")
        return try {
            val session = context.get(macAddress)
            val response =
                thingRpcConversationHandler
                    .execute(
                        session,
                        SignLockCsrConversation(
                            certificate.certificateRequestDetails.encoded,
                            certificate.matchingCurrentCertificateSerialNumber.encoded,
                            certificate.signature.encoded,
                        ),
                    )

            // id and systemId come from the input rather than from the lock, which keeps the
            // signed model tied to the request it answers; only the CSR bytes and the signature
            // come from the lock's reply.
            val signedCsr =
                SignedCsrModel(
                    certificate.id,
                    certificate.systemId,
                    Csr(response.signedCSR),
                    Signature(response.signature),
                )
            logger.info("Finished SignLockCsr conversation for certificate: $certificate with csr: $signedCsr")
            signedCsr
        } catch (e: SessionException) {
            // Each failure is logged as a warning before wrapping, so it is recorded even if the
            // caller swallows the LockCsrSigningException; other exception types are neither
            // logged nor wrapped.
            logger.warning("Lock CSR signing failed", e)
            throw LockCsrSigningException("Lock CSR signing failed", e)
        } catch (e: ComException) {
            logger.warning("Lock CSR signing failed", e)
            throw LockCsrSigningException("Lock CSR signing failed", e)
        } catch (e: Timeout) {
            logger.warning("Lock CSR signing failed", e)
            throw LockCsrSigningException("Lock CSR signing failed", e)
        }
    }
}
