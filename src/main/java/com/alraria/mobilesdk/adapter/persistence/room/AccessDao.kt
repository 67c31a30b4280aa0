package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface AccessDao {
    /**
     * An accessId of 0 gets a newly assigned key. A clash on an existing key aborts the whole
     * list.
     */
    @Insert
    fun insert(accessEntities: List<AccessEntity>)

    /**
     * Removes every row of the system at once. A systemId with no rows leaves the table unchanged.
     */
    @Query("DELETE FROM Access WHERE systemId = :systemId")
    fun deleteAllBySystemId(systemId: String)

    @Query("SELECT * FROM Access WHERE systemId = :systemId")
    fun loadBySystemId(systemId: String): List<AccessEntity>

    @Query("SELECT * FROM Access WHERE lockId = :lockId")
    fun loadByLockId(lockId: String): List<AccessEntity>

    /**
     * Load by the leading bytes of the hex-encoded public key.
     */
    @Query("SELECT * FROM Access WHERE publicKey LIKE :firstFourBytes || '%'")
    fun loadByPublicKeyBytes(firstFourBytes: String): List<AccessEntity>

    /**
     * Load the access valid at [now] by the leading public key bytes and permission, latest end first.
     */
    @Query("SELECT * FROM Access WHERE publicKey LIKE :firstFourBytes || '%' AND permissions LIKE '%' || :permission || '%' AND datetime(:now) BETWEEN datetime(start) AND datetime(end) ORDER BY end DESC LIMIT 1")
    fun loadValidAccessByPublicKeyBytesAndPermission(
        firstFourBytes: String,
        permission: String,
        now: String
    ): AccessEntity?
}
