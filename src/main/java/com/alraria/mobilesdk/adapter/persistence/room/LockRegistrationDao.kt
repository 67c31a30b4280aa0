/*
 * Declares the LockRegistration queries: delete by lock, delete by system, load every row, and
 * insert one row.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LockRegistrationDao {

    @Query("DELETE FROM LockRegistration WHERE lockId = :lockId")
    fun deleteByLockId(lockId: String)

    @Query("DELETE FROM LockRegistration WHERE systemId = :systemId")
    fun deleteBySystemId(systemId:String)

    @Query("SELECT * FROM LockRegistration")
    fun loadAll(): List<LockRegistrationEntity>

    /**
     * With ABORT, inserting a second row with the same composite key throws instead of replacing
     * the first row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(lockRegistrationEntity: LockRegistrationEntity)

}
