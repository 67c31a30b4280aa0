/*
 * Declares loading, saving and deleting of AuditLogEntryModel records, either all of them, by
 * LockId, or by entry UUID.
 */
package com.alraria.mobilesdk.domain.repository

import com.alraria.mobilesdk.domain.model.AuditLogEntryModel
import com.alraria.mobilesdk.domain.model.lock.LockId
import java.util.UUID

interface AuditLogRepository {
    fun loadAuditLogs(): List<AuditLogEntryModel>

    fun loadByLockId(lockId: LockId): List<AuditLogEntryModel>

    fun saveAuditLogs(auditLogs: List<AuditLogEntryModel>)

    fun deleteEntries(entryIds: List<UUID>)

    fun deleteByLockId(lockId: LockId)
}
