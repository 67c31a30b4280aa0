/*
 * Collects the audit log of one lock over a ThingRPC session taken from the shared SessionContext
 * by address. collectAuditLogs works in a fixed order: session lookup, then the lock's operational
 * certificate through a device identity conversation, then a loop of audit log conversations on
 * the same session. A failure in either of the first two steps ends early with
 * EmptyAuditLogsResponse. A failure while reading stops the loop but keeps the entries already
 * read. Recoverable errors are logged as warnings rather than thrown.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.conversation.GetAuditLogConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.GetDeviceIdentityConversation
import com.alraria.mobilesdk.adapter.thingrpc.conversation.IThingRpcConversationHandler
import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogCollectingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogResponseEntry
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogsResponse
import com.alraria.mobilesdk.core.port.spi.auditlog.EmptyAuditLogsResponse
import com.alraria.mobilesdk.core.port.spi.auditlog.SuccessfulAuditLogsResponse
import com.alraria.mobilesdk.domain.model.certificate.CertificateProvider
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.aadcp.sdk.thingrpc.Session
import com.assaabloy.aadcp.sdk.thingrpc.error.SessionException
import com.assaabloy.stg.aadcp.thingrpc.client.Timeout
import com.assaabloy.stg.aadcp.thingrpc.common.ComException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

internal class AuditLogCollectingAdapter(
    private val context: SessionContext,
    private val thingRpcConversationHandler: IThingRpcConversationHandler,
    private val logger: IMobileSdkLogger = MobileSdkLogger(AuditLogCollectingAdapter::class.java)
) :
    AuditLogCollectingPort {

    override fun collectAuditLogs(macAddress: String): AuditLogsResponse {
        logger.info("Start audit log collecting from $macAddress")

        // Returns early, before any traffic to the lock, when the context cannot supply a session.
        val session = getSession(macAddress) ?: return EmptyAuditLogsResponse

        // The certificate is read before any logs because a successful response must carry it;
        // without it no audit log request is made.
        val operationalCertificate =
            getLockOperationalCertificate(session) ?: return EmptyAuditLogsResponse

        val auditLogs = queryAuditLogsFromLock(session)

        logger.info("Collected ${auditLogs.count()} audit logs from $macAddress")

        // An empty list gives EmptyAuditLogsResponse even though the certificate was read, so a
        // read that failed on its first request looks the same as a lock with no entries.
        return if (auditLogs.isNotEmpty()) {
            SuccessfulAuditLogsResponse(
                lockOperationalCertificate = operationalCertificate,
                entries = auditLogs
            )
        } else {
            EmptyAuditLogsResponse
        }
    }

    /**
     * Reads one entry per request until the lock reports no remaining size; SessionException,
     * ComException and Timeout end the loop, and the partial list is still returned.
     */
    private fun queryAuditLogsFromLock(session: Session): List<AuditLogResponseEntry> {
        val auditLogs = mutableListOf<AuditLogResponseEntry>()
        try {
            // One conversation object is created here and executed again on every iteration.
            val auditLogConversation = GetAuditLogConversation.create()

            var moreLogsAvailable: Boolean

            // Keep reading while the lock reports remaining audit log entries
            do {
                val response = thingRpcConversationHandler.execute(
                    session = session,
                    thingRpcConversation = auditLogConversation
                )

                val auditLogTail = response.auditLogTail

                // A response without a tail adds no entry, yet the loop still continues if the
                // reported size is positive.
                if (auditLogTail != null) {
                    auditLogs += AuditLogResponseEntry(
                        encoded = auditLogTail.at,
                        signature = auditLogTail.sig,
                        version = auditLogTail.ver
                    )
                }

                // For example, reported sizes 2, 1, then 0 make three requests and yield up to
                // three entries; a first response with size 0 ends after one request.
                moreLogsAvailable = response.auditLogSize > 0
            } while (moreLogsAvailable)
        } catch (e: SessionException) {
            logger.warning("Reading audit logs failed", e)
        } catch (e: ComException) {
            logger.warning("Reading audit logs failed", e)
        } catch (e: Timeout) {
            logger.warning("Reading audit logs failed", e)
        }

        return auditLogs
    }

    private fun getSession(lockAddress: String): Session? {
        return try {
            // Uses indexed access on the context; a SessionException here becomes null so the
            // caller can return an empty response.
            val session = context[lockAddress]
            session
        } catch (exception: SessionException) {
            logger.warning("Failed to get initial session for lock", exception)

            null
        }
    }

    private fun getLockOperationalCertificate(session: Session): X509Certificate? {
        try {
            val conversation = GetDeviceIdentityConversation.create()
            val response = thingRpcConversationHandler.execute(session, conversation)

            // A malformed certificate raises CertificateException, which is logged like the
            // transport errors and leads to null.
            return CertificateProvider.createCertificate(response.certificate)
        } catch (e: CertificateException) {
            logger.warning(
                "Failed to get lock certificate while collecting audit logs",
                e
            )
        } catch (e: SessionException) {
            logger.warning(
                "Failed to get lock certificate while collecting audit logs",
                e
            )
        } catch (e: ComException) {
            logger.warning(
                "Failed to get lock certificate while collecting audit logs",
                e
            )
        } catch (e: Timeout) {
            logger.warning(
                "Failed to get lock certificate while collecting audit logs",
                e
            )
        }

        // Reached only after one of the four caught exceptions.
        return null
    }
}
