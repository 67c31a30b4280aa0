/*
 * Declares the Room queries for the System table; insert overwrites a row with the same systemId,
 * and both lookups return entities directly.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SystemDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(system: SystemEntity)

  @Query("SELECT * FROM System")
  fun loadAll(): List<SystemEntity>

  @Query("SELECT * FROM System WHERE systemId = :systemId")
  fun loadBySystemId(systemId: String): SystemEntity?

  @Query("DELETE FROM System WHERE systemId = :systemId")
  fun deleteSystemById(systemId: String)
}
