/*
 * Stores and reads sequence records in the SQLite table Sequence through Room, where lockId is the
 * primary key. The constructor builds one insert adapter, and every batch insert reuses it. Each
 * public method runs its work through performBlocking, which blocks the calling thread. The lookup
 * and the delete each prepare a new statement on every call and close it in a finally block, so
 * the statement is released even when step throws.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
internal class SequenceDao_Impl(
  __db: RoomDatabase,
) : SequenceDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSequenceEntity: EntityInsertAdapter<SequenceEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSequenceEntity = object : EntityInsertAdapter<SequenceEntity>() {
      // REPLACE makes a second row with an existing lockId, the primary key, overwrite it. The
      // whole insert call runs in one transaction.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `Sequence` (`lockId`,`systemId`,`number`,`signature`) VALUES (?,?,?,?)"

      // The indices follow the column order of the INSERT text, and number is widened to Long
      // because bindLong takes a 64-bit value.
      protected override fun bind(statement: SQLiteStatement, entity: SequenceEntity) {
        statement.bindText(1, entity.lockId)
        statement.bindText(2, entity.systemId)
        statement.bindLong(3, entity.number.toLong())
        statement.bindText(4, entity.signature)
      }
    }
  }

  public override fun insert(sequenceEntities: List<SequenceEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfSequenceEntity.insert(_connection, sequenceEntities)
  }

  public override fun loadByLockId(lockId: String): SequenceEntity? {
    val _sql: String = "SELECT * FROM Sequence WHERE lockId = ?"
    // The lookup runs read-only without a transaction, and only the first row that step returns is
    // turned into an entity.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, lockId)
        val _columnIndexOfLockId: Int = getColumnIndexOrThrow(_stmt, "lockId")
        val _columnIndexOfSystemId: Int = getColumnIndexOrThrow(_stmt, "systemId")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "signature")
        val _result: SequenceEntity?
        if (_stmt.step()) {
          val _tmpLockId: String
          _tmpLockId = _stmt.getText(_columnIndexOfLockId)
          val _tmpSystemId: String
          _tmpSystemId = _stmt.getText(_columnIndexOfSystemId)
          val _tmpNumber: Int
          // The stored integer comes back as Long and is narrowed with toInt, which mirrors the
          // widening in bind.
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpSignature: String
          _tmpSignature = _stmt.getText(_columnIndexOfSignature)
          _result = SequenceEntity(_tmpLockId,_tmpSystemId,_tmpNumber,_tmpSignature)
        } else {
          // No row with this lockId gives null rather than an exception.
          _result = null
        }
        return@performBlocking _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteBySystemId(systemId: String): Unit {
    val _sql: String = "DELETE FROM Sequence WHERE systemId = ?"
    // This removes every row with the given systemId in one write transaction, and matching no
    // rows is not an error.
    return performBlocking(__db, false, true) { _connection ->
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

  public companion object {
    /**
     * No type converters are needed, since every column is stored as text or an integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
