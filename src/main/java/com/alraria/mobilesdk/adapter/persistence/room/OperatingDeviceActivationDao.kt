/*
 * Declares the Room queries for the OperatingDeviceActivation table: read every row or the rows
 * whose status text matches, insert, update, and delete by id. The generated implementation runs
 * each call as a blocking database operation.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface OperatingDeviceActivationDao {

    @Query("SELECT * FROM OperatingDeviceActivation")
    fun loadAll() : List<OperatingDeviceActivationEntity>

    @Query("SELECT * FROM OperatingDeviceActivation WHERE status = :activationStatus")
    fun findByActivationStatus(activationStatus: String) : List<OperatingDeviceActivationEntity>

    /**
     * Inserting an id that already exists aborts with a constraint error rather than overwriting
     * the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(operatingDeviceActivationEntity: OperatingDeviceActivationEntity)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(operatingDeviceActivationEntity: OperatingDeviceActivationEntity)

    @Query("DELETE FROM OperatingDeviceActivation WHERE id = :id")
    fun deleteById(id: String)
}
