/*
 * Pulls audit logs off a locking device when certain lock events arrive, stores them locally and
 * then hands them on for upload. The init block registers a single listener at construction for
 * four event types. An audit-log deletion, any of four lock operation states, a lock registration
 * or a lock reboot each lead to collect. collect reads the logs by MAC address through the
 * collecting port, wraps each entry with a fresh id, the lock id and the public key of the lock's
 * operational certificate, and saves the batch. Only after the save does it call scheduleUpload
 * with that certificate, and an empty response is just logged.
 */
package com.alraria.mobilesdk.core.service.auditlogs

import com.alraria.mobilesdk.core.port.spi.EventListeningPort
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogCollectingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogUploadingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.EmptyAuditLogsResponse
import com.alraria.mobilesdk.core.port.spi.auditlog.SuccessfulAuditLogsResponse
import com.alraria.mobilesdk.domain.model.AuditLogEntryModel
import com.alraria.mobilesdk.domain.model.AuditLogEvent
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.LockCertificateStateEvent
import com.alraria.mobilesdk.domain.model.PublicKey
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceOperationalCertificate
import com.alraria.mobilesdk.domain.model.lock.state.LockOperationStateModel
import com.alraria.mobilesdk.domain.repository.AuditLogRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

import java.util.UUID

class AuditLogCollectingService(
    private val auditLogCollecting: AuditLogCollectingPort,
    private val auditLogRepository: AuditLogRepository,
    lockEventListening: EventListeningPort,
    private val auditLogUploading: AuditLogUploadingPort
) {

    private val logger: IMobileSdkLogger = MobileSdkLogger(AuditLogCollectingService::class.java)

    init {
        lockEventListening.listenToEvents(
            events = listOf(
                EventModel.AuditLog::class,
                EventModel.LockOperationStateChange::class,
                EventModel.LockRegisteredEvent::class,
                EventModel.LockCertificate::class
            )
        ) { event ->
            when (event) {
                is EventModel.AuditLog -> {
                    // Only DELETED triggers collection; AuditLogDeletingService sends this event
                    // after clearing a lock's logs, so a fresh read follows each deletion.
                    when (event.event) {
                        AuditLogEvent.DELETED -> collect(
                            lockId = event.lockId,
                            macAddress = event.macAddress
                        )
                        else -> {}
                    }
                }
                is EventModel.LockOperationStateChange -> when (event.newState) {
                    // Collection runs for these four states only, and every other state is
                    // ignored.
                    LockOperationStateModel.LOCKED,
                    LockOperationStateModel.LOCKING,
                    LockOperationStateModel.UNLOCKED,
                    LockOperationStateModel.UNLOCKING -> collect(
                        lockId = event.lockId,
                        macAddress = event.macAddress
                    )
                    else -> {}
                }
                is EventModel.LockRegisteredEvent -> collect(
                    lockId = event.lockId,
                    macAddress = event.macAddress
                )
                is EventModel.LockCertificate -> when (event.event) {
                    // A reboot event may lack a lock id or an address, and collection is skipped
                    // unless both are present.
                    LockCertificateStateEvent.LOCK_REBOOTED -> {
                        val lockId = event.lockId
                        val macAddress = event.macAddress
                        if (lockId != null && macAddress != null) {
                            collect(lockId = lockId, macAddress = macAddress)
                        }
                    }
                    else -> {}
                }
                else -> {}
            }
        }
    }

    /**
     * lockId may be null and is stored as given on every entry, while macAddress selects which
     * device is read.
     */
    private fun collect(lockId: LockId?, macAddress: String) {
        logger.info("Collecting audit logs from locking device `$lockId` with address `$macAddress`")
        when (val response = auditLogCollecting.collectAuditLogs(macAddress = macAddress)) {
            is SuccessfulAuditLogsResponse -> {
                // The certificate is parsed once per response, and its public key is shared by all
                // entries of the batch.
                val lockOperationalCertificate =
                    LockingDeviceOperationalCertificate(response.lockOperationalCertificate)
                // Each entry gets a random UUID, so its id does not come from the entry data.
                val entries = response.entries.map { entry ->
                    AuditLogEntryModel(
                        entryId = UUID.randomUUID(),
                        lockId = lockId,
                        lockOperationalPublicKey = PublicKey(encoded = lockOperationalCertificate.x509Certificate.publicKey.encoded),
                        encoded = entry.encoded,
                        signature = Signature(encoded = entry.signature),
                        version = entry.version
                    )
                }
                logger.info("Saving ${entries.size} audit logs into database")
                // If saving throws, the exception leaves collect and the upload is never
                // scheduled.
                auditLogRepository.saveAuditLogs(auditLogs = entries)
                logger.info("Audit logs saved")
                // Upload is requested only for a non-empty-response path, after the entries were
                // saved.
                scheduleUpload(lockOperationalCertificate = lockOperationalCertificate)
            }
            is EmptyAuditLogsResponse -> logger.info("Got empty audit logs response")
        }
    }

    /**
     * Logs the certificate's subject name and passes the certificate to the uploading port.
     */
    private fun scheduleUpload(lockOperationalCertificate: LockingDeviceOperationalCertificate) {
        logger.info("Scheduling audit log uploading with locking device operational certificate `${lockOperationalCertificate.x509Certificate.subjectX500Principal.name}`")
        auditLogUploading.upload(lockingDeviceOperationalCertificate = lockOperationalCertificate)
    }
}
