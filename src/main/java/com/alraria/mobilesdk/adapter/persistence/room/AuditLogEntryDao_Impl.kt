/*
 * Runs the audit log queries through hand-built SQLite statements on the Room database. Writes go
 * through performBlocking on a writable connection inside a transaction, and reads use a read-only
 * connection without one. The delete and load methods bind arguments from index 1, step the
 * statement and close it in a finally block, so a failing bind or step still releases it. Inserts
 * share one adapter built at construction, and both loads map rows to AuditLogEntryEntity the same
 * way.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("ConstPropertyName", "RemoveRedundantQualifierName", "UNCHECKED_CAST")
internal class AuditLogEntryDao_Impl(
  __db: RoomDatabase,
) : AuditLogEntryDao {
  private val __db: RoomDatabase

  /**
   * Built once and reused by every insert call; it binds the six columns in the order the INSERT
   * lists them.
   */
  private val __insertAdapterOfAuditLogEntryEntity: EntityInsertAdapter<AuditLogEntryEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAuditLogEntryEntity = object : EntityInsertAdapter<AuditLogEntryEntity>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `AuditLogEntry` (`entryId`,`lockId`,`lockOperationalPublicKey`,`data`,`signature`,`version`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AuditLogEntryEntity) {
        statement.bindText(1, entity.entryId)
        val _tmpLockId: String? = entity.lockId
        // lockId is the only nullable column, so an absent value is bound as SQL NULL instead of
        // text.
        if (_tmpLockId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpLockId)
        }
        statement.bindText(3, entity.lockOperationalPublicKey)
        statement.bindText(4, entity.data)
        statement.bindText(5, entity.signature)
        // SQLite integers are 64-bit, so the Int version is widened here and narrowed back with
        // toInt() when loaded.
        statement.bindLong(6, entity.version.toLong())
      }
    }
  }

  public override fun deleteByIds(entryIds: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM AuditLogEntry WHERE entryId IN (")
    val _inputSize: Int = entryIds.size
    // One placeholder per id: three ids give DELETE FROM AuditLogEntry WHERE entryId IN (?,?,?),
    // bound at indexes 1 to 3. An empty list gives IN (), which SQLite accepts and which matches
    // no row.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // false, true selects a writable connection inside a transaction.
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in entryIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A DELETE yields no rows, so one step executes it.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteByLockId(lockId: String) {
    val _sql: String = "DELETE FROM AuditLogEntry WHERE lockId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Comparing with = never matches a NULL lockId, so entries stored without a lock are not
        // removed here.
        _stmt.bindText(_argIndex, lockId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The whole list goes in one transaction; a duplicate entryId makes the insert throw, the
   * transaction rolls back, and no entry of that batch is kept.
   */
  public override fun insert(entry: List<AuditLogEntryEntity>) {
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfAuditLogEntryEntity.insert(_connection, entry)
    }
  }

  public override fun loadAll(): List<AuditLogEntryEntity> {
    val _sql: String = "SELECT * FROM AuditLogEntry"
    // Reads pass read-only true and no transaction.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once before the loop, and a missing column throws
        // instead of reading the wrong field.
        val _columnIndexOfEntryId: Int = getColumnIndexOrThrow(_stmt, "entryId")
        val _columnIndexOfLockId: Int = getColumnIndexOrThrow(_stmt, "lockId")
        val _columnIndexOfLockOperationalPublicKey: Int = getColumnIndexOrThrow(_stmt, "lockOperationalPublicKey")
        val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
        val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "signature")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _result: MutableList<AuditLogEntryEntity> = mutableListOf()
        // step() returns false after the last row, so an empty table yields an empty list, never
        // null.
        while (_stmt.step()) {
          val _item: AuditLogEntryEntity
          val _tmpEntryId: String
          _tmpEntryId = _stmt.getText(_columnIndexOfEntryId)
          val _tmpLockId: String?
          if (_stmt.isNull(_columnIndexOfLockId)) {
            _tmpLockId = null
          } else {
            _tmpLockId = _stmt.getText(_columnIndexOfLockId)
          }
          val _tmpLockOperationalPublicKey: String
          _tmpLockOperationalPublicKey = _stmt.getText(_columnIndexOfLockOperationalPublicKey)
          val _tmpData: String
          _tmpData = _stmt.getText(_columnIndexOfData)
          val _tmpSignature: String
          _tmpSignature = _stmt.getText(_columnIndexOfSignature)
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          _item = AuditLogEntryEntity(_tmpEntryId,_tmpLockId,_tmpLockOperationalPublicKey,_tmpData,_tmpSignature,_tmpVersion)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Maps rows exactly as loadAll does; only the WHERE clause and its one bound argument differ.
   */
  public override fun loadByLockId(lockId: String): List<AuditLogEntryEntity> {
    val _sql: String = "SELECT * FROM AuditLogEntry WHERE lockId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Rows whose lockId is NULL never equal the argument, so they are left out, matching what
        // deleteByLockId leaves behind.
        _stmt.bindText(_argIndex, lockId)
        val _columnIndexOfEntryId: Int = getColumnIndexOrThrow(_stmt, "entryId")
        val _columnIndexOfLockId: Int = getColumnIndexOrThrow(_stmt, "lockId")
        val _columnIndexOfLockOperationalPublicKey: Int = getColumnIndexOrThrow(_stmt, "lockOperationalPublicKey")
        val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
        val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "signature")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _result: MutableList<AuditLogEntryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AuditLogEntryEntity
          val _tmpEntryId: String
          _tmpEntryId = _stmt.getText(_columnIndexOfEntryId)
          val _tmpLockId: String?
          if (_stmt.isNull(_columnIndexOfLockId)) {
            _tmpLockId = null
          } else {
            _tmpLockId = _stmt.getText(_columnIndexOfLockId)
          }
          val _tmpLockOperationalPublicKey: String
          _tmpLockOperationalPublicKey = _stmt.getText(_columnIndexOfLockOperationalPublicKey)
          val _tmpData: String
          _tmpData = _stmt.getText(_columnIndexOfData)
          val _tmpSignature: String
          _tmpSignature = _stmt.getText(_columnIndexOfSignature)
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          _item = AuditLogEntryEntity(_tmpEntryId,_tmpLockId,_tmpLockOperationalPublicKey,_tmpData,_tmpSignature,_tmpVersion)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The entity holds only strings and an Int, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
