/*
 * Implements FirmwareDao by running each query as a blocking call on the RoomDatabase, binding the
 * lock UUID as a byte blob in every statement. Inserts go through one reusable insert adapter
 * whose SQL replaces any row with the same lockId. Delete and fetch each prepare their statement
 * on the connection that performBlocking supplies and close it through use. Fetch finds column
 * positions by name and builds a FirmwareEntity from the first row, or returns null.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.convertByteToUUID
import androidx.room.util.convertUUIDToByte
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import java.util.UUID
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
internal class FirmwareDao_Impl(__db: RoomDatabase) : FirmwareDao {
    private val __db: RoomDatabase

    /**
     * Binds the five entity fields in the same order as the column list of its INSERT OR REPLACE
     * statement, so a second insert for one lockId overwrites the earlier row instead of failing.
     */
    private val __insertAdapterOfFirmwareEntity: EntityInsertAdapter<FirmwareEntity> =
        object : EntityInsertAdapter<FirmwareEntity>() {
            override fun createQuery(): String = "INSERT OR REPLACE INTO `Firmware` (`lockId`,`firmwareVersion`,`hardwareVersion`,`keyTable`,`firmwareImage`) VALUES (?,?,?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: FirmwareEntity) {
                // The UUID is stored as bytes by the same conversion that fetch and deleteByLockId
                // use, so the stored key and the lookup key compare equal.
                val _tmpLockId: ByteArray = convertUUIDToByte(entity.lockId)
                statement.bindBlob(1, _tmpLockId)
                statement.bindText(2, entity.firmwareVersion)
                statement.bindText(3, entity.hardwareVersion)
                statement.bindBlob(4, entity.keyTable)
                statement.bindBlob(5, entity.firmwareImage)
            }
        }

    init {
        this.__db = __db
    }

    /**
     * The performBlocking arguments mean a writable connection, with the insert run inside a
     * transaction.
     */
    override fun insert(firmwareEntity: FirmwareEntity): Unit = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfFirmwareEntity.insert(_connection, firmwareEntity)
    }

    override fun deleteByLockId(lockId: UUID) {
        val _stmtAndReleaseFunction: (SQLiteConnection) -> Unit = { _connection ->
            val _sql: String = "DELETE FROM Firmware WHERE lockId = ?"
            _connection.prepare(_sql).use { _stmt ->
                val _argBinder: (SQLiteStatement) -> Unit = { _stmt ->
                    val _tmpLockId: ByteArray = convertUUIDToByte(lockId)
                    _stmt.bindBlob(1, _tmpLockId)
                }
                _argBinder.invoke(_stmt)
                // A single step executes the delete; if no row has this lockId, nothing changes
                // and no error is raised.
                _stmt.step()
            }
        }
        performBlocking(__db, false, true, _stmtAndReleaseFunction)
    }

    override fun fetch(lockId: UUID): FirmwareEntity? {
        val _stmtAndReleaseFunction: (SQLiteConnection) -> FirmwareEntity? = { _connection ->
            val _sql: String = "SELECT * FROM Firmware WHERE lockId = ?"
            _connection.prepare(_sql).use { _stmt ->
                val _argBinder: (SQLiteStatement) -> Unit = { _stmt ->
                    val _tmpLockId: ByteArray = convertUUIDToByte(lockId)
                    _stmt.bindBlob(1, _tmpLockId)
                }
                _argBinder.invoke(_stmt)
                // Column indices are resolved by name before stepping; a missing column makes
                // getColumnIndexOrThrow throw rather than read the wrong position.
                val _columnIndexOfLockId: Int = getColumnIndexOrThrow(_stmt, "lockId")
                val _columnIndexOfFirmwareVersion: Int = getColumnIndexOrThrow(_stmt, "firmwareVersion")
                val _columnIndexOfHardwareVersion: Int = getColumnIndexOrThrow(_stmt, "hardwareVersion")
                val _columnIndexOfKeyTable: Int = getColumnIndexOrThrow(_stmt, "keyTable")
                val _columnIndexOfFirmwareImage: Int = getColumnIndexOrThrow(_stmt, "firmwareImage")
                val _result: FirmwareEntity?
                if (_stmt.step()) {
                    val _tmpLockId_1: UUID
                    _tmpLockId_1 = convertByteToUUID(_stmt.getBlob(_columnIndexOfLockId))
                    val _tmpFirmwareVersion: String
                    _tmpFirmwareVersion = _stmt.getText(_columnIndexOfFirmwareVersion)
                    val _tmpHardwareVersion: String
                    _tmpHardwareVersion = _stmt.getText(_columnIndexOfHardwareVersion)
                    val _tmpKeyTable: ByteArray
                    _tmpKeyTable = _stmt.getBlob(_columnIndexOfKeyTable)
                    val _tmpFirmwareImage: ByteArray
                    _tmpFirmwareImage = _stmt.getBlob(_columnIndexOfFirmwareImage)
                    _result = FirmwareEntity(_tmpLockId_1,_tmpFirmwareVersion,_tmpHardwareVersion,_tmpKeyTable,_tmpFirmwareImage)
                } else {
                    _result = null
                }
                _result
            }
        }
        // Read-only and outside a transaction, unlike insert and delete.
        return performBlocking(__db, true, false, _stmtAndReleaseFunction)
    }

    companion object {
        /**
         * UUID, String and ByteArray columns need no custom type converters here.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
