/*
 * Declares the OfflineKey queries: delete by id, load all rows, load rows matching a public key
 * string, and insert.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface OfflineKeyDao {
    @Query("DELETE FROM OfflineKey WHERE offlineKeyId = :offlineKeyId")
    fun deleteById(offlineKeyId: Long)

    @Query("SELECT * FROM OfflineKey")
    fun loadAll(): List<OfflineKeyEntity>

    /**
     * REPLACE overwrites a row with the same id, and the returned Long is the row id of the row
     * just written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(offlineKey: OfflineKeyEntity): Long

    @Query("SELECT * FROM OfflineKey WHERE publicKeyBytes = :firstFourBytes")
    fun loadByPublicKeyBytes(firstFourBytes: String): List<OfflineKeyEntity>
}
