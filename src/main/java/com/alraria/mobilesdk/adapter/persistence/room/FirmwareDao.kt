/*
 * Declares Room access to the Firmware table, keyed by lock id: read one lock's row, insert or
 * overwrite a row, and delete a lock's row.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.util.UUID

@Dao
interface FirmwareDao {
    @Query("SELECT * FROM Firmware WHERE lockId = :lockId")
    fun fetch(lockId: UUID): FirmwareEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(firmwareEntity: FirmwareEntity)

    @Query("DELETE FROM Firmware WHERE lockId = :lockId")
    fun deleteByLockId(lockId: UUID)
}
