/*
 * Room data access for Sequence rows: finds one row by lock id, deletes every row of a system id,
 * and bulk-inserts rows, replacing any that conflict.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SequenceDao {
    /**
     * Returns null when no row matches; if several share the lock id, LIMIT 1 returns just one of
     * them.
     */
    @Query("SELECT * FROM Sequence WHERE lockId = :lockId LIMIT 1")
    fun loadByLockId(lockId: String): SequenceEntity?

    @Query("DELETE FROM Sequence WHERE systemId = :systemId")
    fun deleteBySystemId(systemId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(sequenceEntities: List<SequenceEntity>)
}
