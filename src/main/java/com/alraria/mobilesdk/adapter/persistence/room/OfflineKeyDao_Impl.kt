/*
 * Implements OfflineKeyDao over a RoomDatabase with directly prepared SQLite statements, each
 * closed in a finally block. Writes go through performBlocking with false, true and run inside a
 * transaction. Reads use true, false on a read-only connection. The insert adapter built in init
 * supplies the INSERT OR REPLACE SQL and binds an entity's four fields, and insert uses it to
 * return the row id. loadAll and loadByPublicKeyBytes build entities the same way and differ only
 * in the WHERE clause and its bound argument.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class OfflineKeyDao_Impl(
  __db: RoomDatabase,
) : OfflineKeyDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfOfflineKeyEntity: EntityInsertAdapter<OfflineKeyEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfOfflineKeyEntity = object : EntityInsertAdapter<OfflineKeyEntity>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, so SQLite picks a fresh row id. For example,
      // an entity with offlineKeyId 0 might be stored as id 7, while one with id 5 replaces any
      // existing row 5. OR REPLACE deletes the clashing row before inserting the new one.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `OfflineKey` (`offlineKeyId`,`timeConstraintInBytes`,`publicKeyBytes`,`signature`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OfflineKeyEntity) {
        // offlineKeyId goes first because it fills the first placeholder, which is the one wrapped
        // in nullif.
        statement.bindLong(1, entity.offlineKeyId)
        statement.bindText(2, entity.timeConstraintInBytes)
        statement.bindText(3, entity.publicKeyBytes)
        statement.bindText(4, entity.signature)
      }
    }
  }

  public override fun deleteById(offlineKeyId: Long) {
    val _sql: String = "DELETE FROM OfflineKey WHERE offlineKeyId = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, offlineKeyId)
        // Deleting an id that has no row changes nothing and does not throw.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun loadAll(): List<OfflineKeyEntity> {
    val _sql: String = "SELECT * FROM OfflineKey"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfOfflineKeyId: Int = getColumnIndexOrThrow(_stmt, "offlineKeyId")
        val _columnIndexOfTimeConstraintInBytes: Int = getColumnIndexOrThrow(_stmt,
            "timeConstraintInBytes")
        val _columnIndexOfPublicKeyBytes: Int = getColumnIndexOrThrow(_stmt, "publicKeyBytes")
        val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "signature")
        val _result: MutableList<OfflineKeyEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineKeyEntity
          val _tmpOfflineKeyId: Long
          // getLong and getText read only the current row, at column indexes looked up once before
          // the loop.
          _tmpOfflineKeyId = _stmt.getLong(_columnIndexOfOfflineKeyId)
          val _tmpTimeConstraintInBytes: String
          _tmpTimeConstraintInBytes = _stmt.getText(_columnIndexOfTimeConstraintInBytes)
          val _tmpPublicKeyBytes: String
          _tmpPublicKeyBytes = _stmt.getText(_columnIndexOfPublicKeyBytes)
          val _tmpSignature: String
          _tmpSignature = _stmt.getText(_columnIndexOfSignature)
          _item =
              OfflineKeyEntity(_tmpOfflineKeyId,_tmpTimeConstraintInBytes,_tmpPublicKeyBytes,_tmpSignature)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun insert(offlineKey: OfflineKeyEntity): Long = performBlocking(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfOfflineKeyEntity.insertAndReturnId(_connection, offlineKey)
    _result
  }

  public override fun loadByPublicKeyBytes(firstFourBytes: String): List<OfflineKeyEntity> {
    val _sql: String = "SELECT * FROM OfflineKey WHERE publicKeyBytes = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The whole argument is bound and compared with = against the full publicKeyBytes column,
        // so only exact, case-sensitive string matches come back, possibly several rows or none.
        _stmt.bindText(_argIndex, firstFourBytes)
        val _columnIndexOfOfflineKeyId: Int = getColumnIndexOrThrow(_stmt, "offlineKeyId")
        val _columnIndexOfTimeConstraintInBytes: Int = getColumnIndexOrThrow(_stmt,
            "timeConstraintInBytes")
        val _columnIndexOfPublicKeyBytes: Int = getColumnIndexOrThrow(_stmt, "publicKeyBytes")
        val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "signature")
        val _result: MutableList<OfflineKeyEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineKeyEntity
          val _tmpOfflineKeyId: Long
          _tmpOfflineKeyId = _stmt.getLong(_columnIndexOfOfflineKeyId)
          val _tmpTimeConstraintInBytes: String
          _tmpTimeConstraintInBytes = _stmt.getText(_columnIndexOfTimeConstraintInBytes)
          val _tmpPublicKeyBytes: String
          _tmpPublicKeyBytes = _stmt.getText(_columnIndexOfPublicKeyBytes)
          val _tmpSignature: String
          _tmpSignature = _stmt.getText(_columnIndexOfSignature)
          _item =
              OfflineKeyEntity(_tmpOfflineKeyId,_tmpTimeConstraintInBytes,_tmpPublicKeyBytes,_tmpSignature)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
