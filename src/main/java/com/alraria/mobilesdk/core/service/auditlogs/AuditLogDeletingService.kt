/*
 * Clears a lock's audit logs, both the locally stored ones and those on the lock, each time a lock
 * connection event arrives. delete first removes the stored entries for the lock id and then loads
 * the saved sequence for that lock. With a sequence, it asks the lock to delete its logs and, on
 * success, sends an AuditLog DELETED event that AuditLogCollectingService reacts to. Without one,
 * it only logs a warning.
 */
package com.alraria.mobilesdk.core.service.auditlogs

import com.alraria.mobilesdk.core.port.spi.EventListeningPort
import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.LockAuditLogDeletingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceRetrievalPort
import com.alraria.mobilesdk.core.port.spi.exception.LockAuditLogDeletingException
import com.alraria.mobilesdk.domain.model.AuditLogEvent
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.repository.AuditLogRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

class AuditLogDeletingService(
    private val sequenceRetrieval: SequenceRetrievalPort,
    private val lockAuditLogDeleting: LockAuditLogDeletingPort,
    private val auditLogRepository: AuditLogRepository,
    private val lockEventSending: EventSendingPort,
    lockEventListening: EventListeningPort
) {

    private val logger: IMobileSdkLogger = MobileSdkLogger(AuditLogDeletingService::class.java)

    init {
        lockEventListening.listenToEvents(
            events = listOf(EventModel.LockConnection::class)
        ) { event ->
            delete(lockId = event.lockId, macAddress = event.macAddress)
        }
    }

    private fun delete(lockId: LockId, macAddress: String) {
        logger.info("Deleting audit logs from lock `$lockId`")
        // Local deletion happens before the sequence lookup, so local entries are gone even when
        // no sequence exists or the lock deletion fails.
        auditLogRepository.deleteByLockId(lockId = lockId)
        sequenceRetrieval.load(lockId)?.let { sequence ->
            try {
                logger.info("Deleting audit logs from lock `$lockId` using sequence `${sequence.number}`")
                lockAuditLogDeleting.delete(macAddress = macAddress, sequence = sequence)
                // The DELETED event is sent only if the lock deletion returned without throwing.
                lockEventSending.sendEvent(
                    EventModel.AuditLog(
                        event = AuditLogEvent.DELETED,
                        lockId = lockId,
                        macAddress = macAddress
                    )
                )
            } catch (exception: LockAuditLogDeletingException) {
                // Only LockAuditLogDeletingException is caught here, and any other exception
                // leaves delete.
                logger.warning("Cannot delete audit logs from lock", exception)
            }
        } ?: logger.warning("Cannot delete audit logs from lock, no sequences stored for locking device `$lockId`")
    }
}
