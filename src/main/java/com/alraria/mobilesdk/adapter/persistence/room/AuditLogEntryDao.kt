/*
 * Declares the Room queries for stored audit log entries: load all rows or those of one lock,
 * insert a batch, and delete by entry ids or by lock.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AuditLogEntryDao {

    @Query("SELECT * FROM AuditLogEntry")
    fun loadAll(): List<AuditLogEntryEntity>

    /**
     * A batch holding an already stored entryId fails rather than replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(entry: List<AuditLogEntryEntity>)

    @Query("DELETE FROM AuditLogEntry WHERE entryId IN (:entryIds)")
    fun deleteByIds(entryIds: List<String>)

    @Query("SELECT * FROM AuditLogEntry WHERE lockId = :lockId")
    fun loadByLockId(lockId: String): List<AuditLogEntryEntity>

    @Query("DELETE FROM AuditLogEntry WHERE lockId = :lockId")
    fun deleteByLockId(lockId: String)
}
