/*
 * Carries out SystemDao against the System table: an insert that replaces any row with the same
 * systemId, reads of every row or of one systemId, and a delete by systemId. Every method borrows
 * a connection through performBlocking, reads as read-only and writes inside a transaction. Each
 * query prepares its own statement, binds from index 1 and closes it in finally so an exception
 * still releases it.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
internal class SystemDao_Impl(
  __db: RoomDatabase,
) : SystemDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSystemEntity: EntityInsertAdapter<SystemEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSystemEntity = object : EntityInsertAdapter<SystemEntity>() {
      // OR REPLACE deletes an existing row with the same systemId before writing, so insert also
      // serves as update; bind fills the three placeholders in column-list order.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `System` (`systemId`,`name`,`publicKey`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SystemEntity) {
        statement.bindText(1, entity.systemId)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.publicKey)
      }
    }
  }

  public override fun insert(system: SystemEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfSystemEntity.insert(_connection, system)
  }

  /**
   * Steps until step() returns false, adding one SystemEntity per row; an empty table gives an
   * empty list, and without ORDER BY the row order is not fixed.
   */
  public override fun loadAll(): List<SystemEntity> {
    val _sql: String = "SELECT * FROM System"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indices are looked up by name because SELECT * fixes no order; a missing column
        // throws before any row is read.
        val _columnIndexOfSystemId: Int = getColumnIndexOrThrow(_stmt, "systemId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _result: MutableList<SystemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SystemEntity
          val _tmpSystemId: String
          _tmpSystemId = _stmt.getText(_columnIndexOfSystemId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPublicKey: String
          _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
          _item = SystemEntity(_tmpSystemId,_tmpName,_tmpPublicKey)
          _result.add(_item)
        }
        return@performBlocking _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * systemId is the primary key, so at most one row matches; null when none does.
   */
  public override fun loadBySystemId(systemId: String): SystemEntity? {
    val _sql: String = "SELECT * FROM System WHERE systemId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, systemId)
        val _columnIndexOfSystemId: Int = getColumnIndexOrThrow(_stmt, "systemId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _result: SystemEntity?
        if (_stmt.step()) {
          val _tmpSystemId: String
          _tmpSystemId = _stmt.getText(_columnIndexOfSystemId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPublicKey: String
          _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
          _result = SystemEntity(_tmpSystemId,_tmpName,_tmpPublicKey)
        } else {
          _result = null
        }
        return@performBlocking _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteSystemById(systemId: String): Unit {
    // Deleting a systemId that is absent changes nothing and does not throw.
    val _sql: String = "DELETE FROM System WHERE systemId = ?"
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
     * Empty because the System columns are all plain text.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
