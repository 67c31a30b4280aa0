/*
 * Implements CsrDao on Room's SQLite driver API. insert and delete go through prebuilt statement
 * adapters, while load and deleteBySystemId prepare their own SQL. Every call runs through
 * performBlocking, whose two flags mark it as read-only or as a write inside a transaction.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.convertByteToUUID
import androidx.room.util.convertUUIDToByte
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Room DAO for the Csr table. UUIDs are stored as 16-byte BLOBs; the CSR and its signature go
 * through the provided TypeConverter.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
internal class CsrDao_Impl(
  __db: RoomDatabase,
) : CsrDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCsrEntity: EntityInsertAdapter<CsrEntity>

  private val __deleteAdapterOfCsrEntity: EntityDeleteOrUpdateAdapter<CsrEntity>

  /**
   * Lazy, so the converter is fetched from the database on first use rather than at construction.
   */
  private val __typeConverter: TypeConverter by lazy { __db.getTypeConverter(TypeConverter::class) }
  init {
    this.__db = __db
    this.__insertAdapterOfCsrEntity = object : EntityInsertAdapter<CsrEntity>() {
      // OR ABORT makes a conflicting insert fail rather than replace or ignore the existing row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `Csr` (`certificateId`,`systemId`,`csr`,`signature`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CsrEntity) {
        // Placeholders are 1-based and follow the column order of the query above.
        statement.bindBlob(1, convertUUIDToByte(entity.certificateId))
        statement.bindBlob(2, convertUUIDToByte(entity.systemId))
        statement.bindBlob(3, __typeConverter.signedCsrToByteArray(entity.csr))
        val _tmpSignature: ByteArray? = __typeConverter.signatureToByteArray(entity.signature)
        // The converter may return null for the signature, which is bound as SQL NULL. load throws
        // when it reads such a row back.
        if (_tmpSignature == null) {
          statement.bindNull(4)
        } else {
          statement.bindBlob(4, _tmpSignature)
        }
      }
    }
    this.__deleteAdapterOfCsrEntity = object : EntityDeleteOrUpdateAdapter<CsrEntity>() {
      // Deletes by certificateId only; the entity's other fields are ignored.
      protected override fun createQuery(): String = "DELETE FROM `Csr` WHERE `certificateId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CsrEntity) {
        statement.bindBlob(1, convertUUIDToByte(entity.certificateId))
      }
    }
  }

  public override fun insert(csr: CsrEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfCsrEntity.insert(_connection, csr)
  }

  public override fun delete(csr: CsrEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfCsrEntity.handle(_connection, csr)
  }

  public override fun load(certificateId: UUID): CsrEntity? {
    // SQLite matches table and column names without regard to case, so the lowercase csr here is
    // the Csr table.
    val _sql: String = "select * from csr where certificateId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindBlob(1, convertUUIDToByte(certificateId))
        // Columns are found by name, and getColumnIndexOrThrow throws if one is absent from the
        // result.
        val _columnIndexOfCertificateId: Int = getColumnIndexOrThrow(_stmt, "certificateId")
        val _columnIndexOfSystemId: Int = getColumnIndexOrThrow(_stmt, "systemId")
        val _columnIndexOfCsr: Int = getColumnIndexOrThrow(_stmt, "csr")
        val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "signature")
        val _result: CsrEntity?
        if (_stmt.step()) {
          // The signature is converted first, so a NULL column, or one the converter turns into
          // null, fails the load with an IllegalStateException from error().
          val _tmpSignature = __typeConverter.byteArrayToSignature(_stmt.getBlob(_columnIndexOfSignature))
            ?: error("Expected NON-NULL 'com.alraria.mobilesdk.domain.model.Signature', but it was NULL.")
          _result = CsrEntity(
            convertByteToUUID(_stmt.getBlob(_columnIndexOfCertificateId)),
            convertByteToUUID(_stmt.getBlob(_columnIndexOfSystemId)),
            __typeConverter.byteArrayToSignedCsr(_stmt.getBlob(_columnIndexOfCsr)),
            _tmpSignature,
          )
        } else {
          _result = null
        }
        return@performBlocking _result
      } finally {
        // Closes the statement whether a row was found, none was found, or a conversion threw.
        _stmt.close()
      }
    }
  }

  public override fun deleteBySystemId(systemId: UUID): Unit {
    val _sql: String = "delete from csr where systemId = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindBlob(1, convertUUIDToByte(systemId))
        // A single step runs the DELETE, which returns no rows and removes every row with that
        // systemId.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Lists TypeConverter so that Room requires an instance of it to be available from the
     * database.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(TypeConverter::class)
  }
}
