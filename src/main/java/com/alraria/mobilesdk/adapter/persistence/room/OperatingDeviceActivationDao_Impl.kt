package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated
import kotlin.reflect.KClass

@Generated("androidx.room.RoomProcessor")
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
internal class OperatingDeviceActivationDao_Impl(
  __db: RoomDatabase,
) : OperatingDeviceActivationDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfOperatingDeviceActivationEntity:
      EntityInsertAdapter<OperatingDeviceActivationEntity>

  private val __updateAdapterOfOperatingDeviceActivationEntity:
      EntityDeleteOrUpdateAdapter<OperatingDeviceActivationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfOperatingDeviceActivationEntity = object :
        EntityInsertAdapter<OperatingDeviceActivationEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `OperatingDeviceActivation` (`id`,`invitationCode`,`systemId`,`systemName`,`environmentUrl`,`status`,`endpointId`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement,
          entity: OperatingDeviceActivationEntity) {
        val _tmpId: String = entity.id
        statement.bindText(1, _tmpId)
        val _tmpInvitationCode: String? = entity.invitationCode
        if (_tmpInvitationCode == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpInvitationCode)
        }
        val _tmpSystemId: String = entity.systemId
        statement.bindText(3, _tmpSystemId)
        val _tmpSystemName: String = entity.systemName
        statement.bindText(4, _tmpSystemName)
        val _tmpEnvironmentUrl: String = entity.environmentUrl
        statement.bindText(5, _tmpEnvironmentUrl)
        val _tmpStatus: String = entity.status
        statement.bindText(6, _tmpStatus)
        val _tmpEndpointId: Int = entity.endpointId
        statement.bindLong(7, _tmpEndpointId.toLong())
      }
    }
    this.__updateAdapterOfOperatingDeviceActivationEntity = object :
        EntityDeleteOrUpdateAdapter<OperatingDeviceActivationEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `OperatingDeviceActivation` SET `id` = ?,`invitationCode` = ?,`systemId` = ?,`systemName` = ?,`environmentUrl` = ?,`status` = ?,`endpointId` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement,
          entity: OperatingDeviceActivationEntity) {
        val _tmpId: String = entity.id
        statement.bindText(1, _tmpId)
        val _tmpInvitationCode: String? = entity.invitationCode
        if (_tmpInvitationCode == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpInvitationCode)
        }
        val _tmpSystemId: String = entity.systemId
        statement.bindText(3, _tmpSystemId)
        val _tmpSystemName: String = entity.systemName
        statement.bindText(4, _tmpSystemName)
        val _tmpEnvironmentUrl: String = entity.environmentUrl
        statement.bindText(5, _tmpEnvironmentUrl)
        val _tmpStatus: String = entity.status
        statement.bindText(6, _tmpStatus)
        val _tmpEndpointId: Int = entity.endpointId
        statement.bindLong(7, _tmpEndpointId.toLong())
        val _tmpId_1: String = entity.id
        statement.bindText(8, _tmpId_1)
      }
    }
  }

  public override fun loadAll(): List<OperatingDeviceActivationEntity> {
    val _sql: String = "SELECT * FROM OperatingDeviceActivation"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfInvitationCode: Int = getColumnIndexOrThrow(_stmt, "invitationCode")
        val _columnIndexOfSystemId: Int = getColumnIndexOrThrow(_stmt, "systemId")
        val _columnIndexOfSystemName: Int = getColumnIndexOrThrow(_stmt, "systemName")
        val _columnIndexOfEnvironmentUrl: Int = getColumnIndexOrThrow(_stmt, "environmentUrl")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfEndpointId: Int = getColumnIndexOrThrow(_stmt, "endpointId")
        val _result:
            MutableList<OperatingDeviceActivationEntity> = mutableListOf<OperatingDeviceActivationEntity>()
        while (_stmt.step()) {
          val _item: OperatingDeviceActivationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpInvitationCode: String?
          if (_stmt.isNull(_columnIndexOfInvitationCode)) {
            _tmpInvitationCode = null
          } else {
            _tmpInvitationCode = _stmt.getText(_columnIndexOfInvitationCode)
          }
          val _tmpSystemId: String
          _tmpSystemId = _stmt.getText(_columnIndexOfSystemId)
          val _tmpSystemName: String
          _tmpSystemName = _stmt.getText(_columnIndexOfSystemName)
          val _tmpEnvironmentUrl: String
          _tmpEnvironmentUrl = _stmt.getText(_columnIndexOfEnvironmentUrl)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpEndpointId: Int
          _tmpEndpointId = _stmt.getLong(_columnIndexOfEndpointId).toInt()
          _item = OperatingDeviceActivationEntity(_tmpId,_tmpInvitationCode,_tmpSystemId,_tmpSystemName,_tmpEnvironmentUrl,_tmpStatus,_tmpEndpointId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun findByActivationStatus(activationStatus: String):
      List<OperatingDeviceActivationEntity> {
    val _sql: String = "SELECT * FROM OperatingDeviceActivation WHERE status = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, activationStatus)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfInvitationCode: Int = getColumnIndexOrThrow(_stmt, "invitationCode")
        val _columnIndexOfSystemId: Int = getColumnIndexOrThrow(_stmt, "systemId")
        val _columnIndexOfSystemName: Int = getColumnIndexOrThrow(_stmt, "systemName")
        val _columnIndexOfEnvironmentUrl: Int = getColumnIndexOrThrow(_stmt, "environmentUrl")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfEndpointId: Int = getColumnIndexOrThrow(_stmt, "endpointId")
        val _result:
            MutableList<OperatingDeviceActivationEntity> = mutableListOf<OperatingDeviceActivationEntity>()
        while (_stmt.step()) {
          val _item: OperatingDeviceActivationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpInvitationCode: String?
          if (_stmt.isNull(_columnIndexOfInvitationCode)) {
            _tmpInvitationCode = null
          } else {
            _tmpInvitationCode = _stmt.getText(_columnIndexOfInvitationCode)
          }
          val _tmpSystemId: String
          _tmpSystemId = _stmt.getText(_columnIndexOfSystemId)
          val _tmpSystemName: String
          _tmpSystemName = _stmt.getText(_columnIndexOfSystemName)
          val _tmpEnvironmentUrl: String
          _tmpEnvironmentUrl = _stmt.getText(_columnIndexOfEnvironmentUrl)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpEndpointId: Int
          _tmpEndpointId = _stmt.getLong(_columnIndexOfEndpointId).toInt()
          _item = OperatingDeviceActivationEntity(_tmpId,_tmpInvitationCode,_tmpSystemId,_tmpSystemName,_tmpEnvironmentUrl,_tmpStatus,_tmpEndpointId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun insert(operatingDeviceActivationEntity: OperatingDeviceActivationEntity): Unit
      = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfOperatingDeviceActivationEntity.insert(_connection,
        operatingDeviceActivationEntity)
  }

  public override fun update(operatingDeviceActivationEntity: OperatingDeviceActivationEntity): Unit
      = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfOperatingDeviceActivationEntity.handle(_connection,
        operatingDeviceActivationEntity)
  }

  public override fun deleteById(id: String): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM OperatingDeviceActivation WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
