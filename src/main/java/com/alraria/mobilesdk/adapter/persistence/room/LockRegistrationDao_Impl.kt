/*
 * Implements LockRegistrationDao over a RoomDatabase by preparing SQLite statements directly. Each
 * method wraps its work in performBlocking. Deletes and inserts pass false, true, so they run as
 * writes inside a transaction, while loadAll passes true, false to read on a read-only connection
 * without a transaction. The insert adapter built in init holds the insert SQL and binds entity
 * fields to its placeholders, and insert hands it the connection. Each prepared statement is
 * closed in a finally block, even when stepping throws.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class LockRegistrationDao_Impl(
  __db: RoomDatabase,
) : LockRegistrationDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLockRegistrationEntity: EntityInsertAdapter<LockRegistrationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfLockRegistrationEntity = object :
        EntityInsertAdapter<LockRegistrationEntity>() {
      // OR ABORT matches the interface's conflict strategy: a row whose lockId, systemId and
      // manufacturingCertificate already exist makes the insert throw and leaves the existing row
      // unchanged.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `LockRegistration` (`lockId`,`systemId`,`manufacturingCertificate`,`operationalCertificate`) VALUES (?,?,?,?)"

      // Placeholder indexes are 1-based and follow the column list in createQuery, so adding or
      // reordering a column means changing both together.
      protected override fun bind(statement: SQLiteStatement, entity: LockRegistrationEntity) {
        statement.bindText(1, entity.lockId)
        statement.bindText(2, entity.systemId)
        statement.bindText(3, entity.manufacturingCertificate)
        statement.bindText(4, entity.operationalCertificate)
      }
    }
  }

  public override fun deleteByLockId(lockId: String) {
    val _sql: String = "DELETE FROM LockRegistration WHERE lockId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, lockId)
        // A DELETE returns no rows, so a single step runs it; a delete that matches nothing is not
        // an error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteBySystemId(systemId: String) {
    val _sql: String = "DELETE FROM LockRegistration WHERE systemId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, systemId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun loadAll(): List<LockRegistrationEntity> {
    val _sql: String = "SELECT * FROM LockRegistration"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name, so reading does not depend on the table's column order,
        // but a missing column throws before any row is read.
        val _columnIndexOfLockId: Int = getColumnIndexOrThrow(_stmt, "lockId")
        val _columnIndexOfSystemId: Int = getColumnIndexOrThrow(_stmt, "systemId")
        val _columnIndexOfManufacturingCertificate: Int = getColumnIndexOrThrow(_stmt,
            "manufacturingCertificate")
        val _columnIndexOfOperationalCertificate: Int = getColumnIndexOrThrow(_stmt,
            "operationalCertificate")
        val _result: MutableList<LockRegistrationEntity> = mutableListOf()
        // step returns false once the rows run out, so an empty table yields an empty list.
        while (_stmt.step()) {
          val _item: LockRegistrationEntity
          val _tmpLockId: String
          _tmpLockId = _stmt.getText(_columnIndexOfLockId)
          val _tmpSystemId: String
          _tmpSystemId = _stmt.getText(_columnIndexOfSystemId)
          val _tmpManufacturingCertificate: String
          _tmpManufacturingCertificate = _stmt.getText(_columnIndexOfManufacturingCertificate)
          val _tmpOperationalCertificate: String
          _tmpOperationalCertificate = _stmt.getText(_columnIndexOfOperationalCertificate)
          _item =
              LockRegistrationEntity(_tmpLockId,_tmpSystemId,_tmpManufacturingCertificate,_tmpOperationalCertificate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun insert(lockRegistrationEntity: LockRegistrationEntity) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfLockRegistrationEntity.insert(_connection, lockRegistrationEntity)
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
