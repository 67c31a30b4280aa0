/*
 * Persists audit log entries for AuditLogRepository, mapping UUID and hex string columns in the
 * Room DAO to AuditLogEntryModel objects. Reads convert every row through mapLogEntityToModel.
 * Writes insert mapped entities, and deletes go by lock or by entry id.
 */
package com.alraria.mobilesdk.adapter.persistence

import com.alraria.mobilesdk.adapter.persistence.room.AuditLogEntryDao
import com.alraria.mobilesdk.adapter.persistence.room.AuditLogEntryEntity
import com.alraria.mobilesdk.adapter.persistence.room.toEntity
import com.alraria.mobilesdk.domain.model.AuditLogEntryModel
import com.alraria.mobilesdk.domain.model.PublicKey
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.repository.AuditLogRepository
import java.util.UUID
import org.bouncycastle.util.encoders.Hex

class AuditLogPersistenceAdapter(private val auditLogEntryDao: AuditLogEntryDao) :
    AuditLogRepository {
    private fun mapLogEntityToModel(entry: AuditLogEntryEntity): AuditLogEntryModel {
        val entryId = UUID.fromString(entry.entryId)
        // Only the lock id may be absent: a null column stays null. A malformed value in any other
        // field throws.
        val lockId = entry.lockId?.let { LockId(UUID.fromString(it)) }
        val lockPublicKey = PublicKey(Hex.decode(entry.lockOperationalPublicKey))
        val data = Hex.decode(entry.data)
        val signature = Signature(Hex.decode(entry.signature))
        val version = entry.version

        return AuditLogEntryModel(entryId, lockId, lockPublicKey, data, signature, version)
    }

    override fun deleteByLockId(lockId: LockId) {
        auditLogEntryDao.deleteByLockId(lockId.id.toString())
    }

    override fun deleteEntries(entryIds: List<UUID>) {
        // Deletes in batches of 100 ids. For example, 250 ids make three DAO calls of 100, 100 and
        // 50, and an empty list makes no call.
        entryIds.chunked(100) {const ->
            auditLogEntryDao.deleteByIds(const.map { it.toString() })
        }
    }

    override fun loadAuditLogs(): List<AuditLogEntryModel> {
        return auditLogEntryDao.loadAll().map {
            mapLogEntityToModel(it)
        }
    }

    /**
     * Returns a fresh mutable list that callers may change without touching stored data.
     */
    override fun loadByLockId(lockId: LockId): MutableList<AuditLogEntryModel> {
        return auditLogEntryDao.loadByLockId(lockId.id.toString()).map { mapLogEntityToModel(it) }.toMutableList()
    }

    override fun saveAuditLogs(collectedEntries: List<AuditLogEntryModel>) {
        auditLogEntryDao.insert(collectedEntries.map { it.toEntity() })
    }

}
