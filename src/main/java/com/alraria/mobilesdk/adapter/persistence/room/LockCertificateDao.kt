/*
 * Room access to LockCertificate rows: a bulk insert that overwrites rows with the same id, delete
 * by primary key or by system, and a single-row lookup by lock.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.util.UUID

@Dao
interface LockCertificateDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(certificates: List<LockCertificateEntity>)

    @Delete
    fun delete(certificate: LockCertificateEntity)

    @Query("DELETE FROM LockCertificate WHERE systemId = :systemId")
    fun deleteBySystemId(systemId: UUID)

    @Query("""
        SELECT *
        FROM LockCertificate
        WHERE lockId = :lockId
        """)
    /**
     * lockId is not the primary key, so if several rows match, only the first is returned, and
     * null when none match.
     */
    fun load(lockId: UUID): LockCertificateEntity?
}
