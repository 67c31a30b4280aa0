/*
 * Room data-access interface for the Csr table: insert, load or delete one CSR by certificate, or
 * clear all CSRs of one system.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import java.util.UUID

@Dao
interface CsrDao {
    /**
     * Uses Room's default ABORT conflict strategy, so inserting an existing certificateId throws.
     */
    @Insert
    fun insert(csr: CsrEntity)

    /**
     * Returns null when no row has this certificateId.
     */
    @Query("select * from csr where certificateId = :certificateId")
    fun load(certificateId: UUID): CsrEntity?

    @Delete
    fun delete(csr: CsrEntity)

    @Query("delete from csr where systemId = :systemId")
    fun deleteBySystemId(systemId: UUID)
}
