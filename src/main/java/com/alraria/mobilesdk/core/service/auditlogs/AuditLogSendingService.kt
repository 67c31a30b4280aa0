/*
 * Uploads stored audit log entries lock by lock. Entries are loaded from the repository and
 * grouped by lock id. Each group is paired with the first access found for its lock and sent with
 * that access's system id. After a successful send, the group's entries are deleted locally and an
 * audit log SENT event is emitted, which the sequence number refreshing service listens for. A
 * group whose send fails stays stored for a later handleAllEntries call.
 */
package com.alraria.mobilesdk.core.service.auditlogs

import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogSendingPort
import com.alraria.mobilesdk.core.port.spi.exception.InternalException
import com.alraria.mobilesdk.domain.model.AccessModel
import com.alraria.mobilesdk.domain.model.AuditLogEntryModel
import com.alraria.mobilesdk.domain.model.AuditLogEvent
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.repository.AccessRepository
import com.alraria.mobilesdk.domain.repository.AuditLogRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

class AuditLogSendingService(
    private val auditLogRepository: AuditLogRepository,
    private val auditLogSending: AuditLogSendingPort,
    private val accessRepository: AccessRepository,
    private val lockEventSending: EventSendingPort,
) {

    private val logger = MobileSdkLogger(AuditLogSendingService::class.java)

    // Entries without a lock, or whose lock has no current access, are left out.
    private fun groupByCurrentAccesses(entries: List<AuditLogEntryModel>): Map<AccessModel, List<AuditLogEntryModel>> = entries
        .filter { it.lockId != null }
        .groupBy { it.lockId!! }
        .mapNotNull {
            // When a lock has several accesses, only the first one returned supplies the system
            // id. A lock with no access yields null, so its group is dropped here but not deleted
            // from the repository.
            accessRepository.findAllByLockId(it.key).firstOrNull()?.to(it.value)
        }.toMap()

    private fun sendEntries(lockAccess: AccessModel, persistedEntries: List<AuditLogEntryModel>) = try {
        // Deletion and the event come after the send, so if send throws InternalException the
        // entries stay stored and no SENT event goes out.
        auditLogSending.send(lockAccess.systemId, lockAccess.lockId, persistedEntries)
        auditLogRepository.deleteEntries(persistedEntries.map { it.entryId })
        lockEventSending.sendEvent(
            EventModel.AuditLog(
                event = AuditLogEvent.SENT,
                lockId = lockAccess.lockId,
                macAddress = "",
            ),
        )
    } catch (e: InternalException) {
        // Only InternalException is caught, so one failing group does not stop the others; any
        // other exception ends the loop.
        logger.warning("Sending audit logs failed", e)
    }

    fun handleAllEntries() {
        logger.info("Sending all audit logs to Platform")
        val mappedAccessEntries: Map<AccessModel, List<AuditLogEntryModel>> = groupByCurrentAccesses(auditLogRepository.loadAuditLogs())
        mappedAccessEntries.keys
            .forEach { lockAccess -> mappedAccessEntries[lockAccess]?.let { sendEntries(lockAccess, it) } }
    }
}
