/*
 * Maps LockCertificateEntity rows to and from the LockCertificate table through Room's blocking
 * connection helper. The three UUID columns are stored as BLOBs through Room's UUID byte
 * conversion. The two enums are stored by name, and every other field goes through the
 * TypeConverter fetched from the database. Inserts and deletes by id use two adapters built once
 * in init. The system-wide delete and load prepare a new statement on each call and close it in
 * finally.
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
import com.alraria.mobilesdk.domain.model.certificate.CertificateProfile
import com.alraria.mobilesdk.domain.model.certificate.CertificateStatus
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Room DAO for the LockCertificate table. Enums are stored by name; delegations as a JSON array
 * and the byte wrappers as BLOBs, both through the provided TypeConverter.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
internal class LockCertificateDao_Impl(
  __db: RoomDatabase,
) : LockCertificateDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfLockCertificateEntity: EntityInsertAdapter<LockCertificateEntity>

  private val __deleteAdapterOfLockCertificateEntity: EntityDeleteOrUpdateAdapter<LockCertificateEntity>

  /**
   * Lazy, so the converter is looked up from the database on the first bind or read, not while the
   * DAO is constructed.
   */
  private val __typeConverter: TypeConverter by lazy { __db.getTypeConverter(TypeConverter::class) }
  init {
    this.__db = __db
    this.__insertAdapterOfLockCertificateEntity = object : EntityInsertAdapter<LockCertificateEntity>() {
      // OR REPLACE means a row that clashes with a stored row on a unique key replaces that row
      // instead of aborting the insert.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `LockCertificate` (`id`,`systemId`,`lockId`,`profile`,`status`,`delegations`,`certificate`,`certificateRequestDetails`,`signature`,`serialNumber`,`matchingCurrentCertificateSerialNumber`,`publicKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind indices 1 to 12 follow the column order in the INSERT above, so adding or moving a
      // column means changing both together.
      protected override fun bind(statement: SQLiteStatement, entity: LockCertificateEntity) {
        statement.bindBlob(1, convertUUIDToByte(entity.id))
        statement.bindBlob(2, convertUUIDToByte(entity.systemId))
        statement.bindBlob(3, convertUUIDToByte(entity.lockId))
        statement.bindText(4, entity.profile.name)
        statement.bindText(5, entity.status.name)
        // Any converter may return null, and the helpers below then bind SQL NULL instead of an
        // empty value.
        bindNullableText(statement, 6, __typeConverter.certificateDelegationsToJsonArray(entity.delegations))
        bindNullableBlob(statement, 7, __typeConverter.certificateToByteArray(entity.certificate))
        bindNullableBlob(statement, 8, __typeConverter.certificateRequestDetailsToByteArray(entity.certificateRequestDetails))
        bindNullableBlob(statement, 9, __typeConverter.signatureToByteArray(entity.signature))
        bindNullableBlob(statement, 10, __typeConverter.certificateSerialNumberToByteArray(entity.serialNumber))
        // Both serial number columns use the same converter, so they share one byte format.
        bindNullableBlob(statement, 11, __typeConverter.certificateSerialNumberToByteArray(entity.matchingCurrentCertificateSerialNumber))
        bindNullableBlob(statement, 12, __typeConverter.publicKeyToByteArray(entity.publicKey))
      }
    }
    this.__deleteAdapterOfLockCertificateEntity = object : EntityDeleteOrUpdateAdapter<LockCertificateEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `LockCertificate` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LockCertificateEntity) {
        // Only the id is bound, so the other fields of the passed entity play no part in which row
        // is deleted.
        statement.bindBlob(1, convertUUIDToByte(entity.id))
      }
    }
  }

  /**
   * Runs as one writable transaction, so the whole list is committed together or not at all if a
   * row fails.
   */
  public override fun insert(certificates: List<LockCertificateEntity>): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfLockCertificateEntity.insert(_connection, certificates)
  }

  public override fun delete(certificate: LockCertificateEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfLockCertificateEntity.handle(_connection, certificate)
  }

  /**
   * Removes every row with this systemId in one statement. If nothing matches, nothing is deleted
   * and no error is raised.
   */
  public override fun deleteBySystemId(systemId: UUID): Unit {
    val _sql: String = "DELETE FROM LockCertificate WHERE systemId = ?"
    return performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindBlob(1, convertUUIDToByte(systemId))
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Read-only and outside a transaction. Only the first matching row is read, so if several rows
   * share a lockId the rest are ignored.
   */
  public override fun load(lockId: UUID): LockCertificateEntity? {
    val _sql: String = "SELECT * FROM LockCertificate WHERE lockId = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindBlob(1, convertUUIDToByte(lockId))
        val _result: LockCertificateEntity?
        if (_stmt.step()) {
          // Looks the column up by name on each call and maps SQL NULL to null.
          fun blob(name: String): ByteArray? = getColumnIndexOrThrow(_stmt, name).let { if (_stmt.isNull(it)) null else _stmt.getBlob(it) }
          val _delegationsIndex: Int = getColumnIndexOrThrow(_stmt, "delegations")
          // The !! on the three ids throws if a stored id is NULL. valueOf throws if a stored name
          // matches no enum constant, so renaming a constant breaks rows already saved.
          _result = LockCertificateEntity(
            id = convertByteToUUID(blob("id")!!),
            systemId = convertByteToUUID(blob("systemId")!!),
            lockId = convertByteToUUID(blob("lockId")!!),
            profile = CertificateProfile.valueOf(_stmt.getText(getColumnIndexOrThrow(_stmt, "profile"))),
            status = CertificateStatus.valueOf(_stmt.getText(getColumnIndexOrThrow(_stmt, "status"))),
            delegations = __typeConverter.jsonArrayToToCertificateDelegationList(if (_stmt.isNull(_delegationsIndex)) null else _stmt.getText(_delegationsIndex)),
            certificate = __typeConverter.byteArrayToCertificate(blob("certificate")),
            certificateRequestDetails = __typeConverter.byteArrayToCertificateRequestDetails(blob("certificateRequestDetails")),
            signature = __typeConverter.byteArrayToSignature(blob("signature")),
            serialNumber = __typeConverter.byteArrayToCertificateSerialNumber(blob("serialNumber")),
            matchingCurrentCertificateSerialNumber = __typeConverter.byteArrayToCertificateSerialNumber(blob("matchingCurrentCertificateSerialNumber")),
            publicKey = __typeConverter.byteArrayToPublicKey(blob("publicKey")),
          )
        } else {
          _result = null
        }
        // Leaves only the lambda. The finally block still closes the statement before the value
        // reaches the caller.
        return@performBlocking _result
      } finally {
        _stmt.close()
      }
    }
  }

  private fun bindNullableBlob(statement: SQLiteStatement, index: Int, value: ByteArray?) {
    if (value == null) statement.bindNull(index) else statement.bindBlob(index, value)
  }

  private fun bindNullableText(statement: SQLiteStatement, index: Int, value: String?) {
    if (value == null) statement.bindNull(index) else statement.bindText(index, value)
  }

  public companion object {
    /**
     * Names the converter class that Room must supply to this DAO.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(TypeConverter::class)
  }
}
