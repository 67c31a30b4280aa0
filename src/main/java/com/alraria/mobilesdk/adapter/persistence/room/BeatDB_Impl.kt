/*
 * Implements the Room database for the mobile SDK, with ten tables covering access grants, lock
 * registrations, sequences, audit log entries, firmware, lock certificates, CSRs, offline keys,
 * systems and operating-device activations. Room calls createOpenDelegate while opening the file.
 * A new database gets every table, index and identity-hash row from createAllTables, and an
 * existing one is checked table by table in onValidateSchema. The same ten table names are listed
 * again for the invalidation tracker and for clearAllTables, so adding or renaming a table means
 * editing the CREATE, DROP and validation code and both lists together. DAO implementations are
 * built lazily, one per database instance, and each receives this database as its owner.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * Concrete subclass of BeatDB that fills in its abstract DAO accessors and the Room hooks for
 * opening, validating, tracking and clearing the schema.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class BeatDB_Impl : BeatDB() {
  /**
   * Kotlin's lazy defaults to synchronized initialization, so concurrent first calls to accessDao
   * still share one AccessDao_Impl, which is created only when first requested.
   */
  private val _accessDao: Lazy<AccessDao> = lazy {
    AccessDao_Impl(this)
  }

  /**
   * Same one-instance-per-database pattern as the other DAO fields, here for lock registrations.
   */
  private val _lockRegistrationDao: Lazy<LockRegistrationDao> = lazy {
    LockRegistrationDao_Impl(this)
  }

  /**
   * Sequence rows are read and written only through this lazily built DAO.
   */
  private val _sequenceDao: Lazy<SequenceDao> = lazy {
    SequenceDao_Impl(this)
  }

  private val _auditLogEntryDao: Lazy<AuditLogEntryDao> = lazy {
    AuditLogEntryDao_Impl(this)
  }

  /**
   * The firmware DAO is built on first use like the others, and it works on a table whose key and
   * payload columns are BLOBs.
   */
  private val _firmwareDao: Lazy<FirmwareDao> = lazy {
    FirmwareDao_Impl(this)
  }

  private val _lockCertificateDao: Lazy<LockCertificateDao> = lazy {
    LockCertificateDao_Impl(this)
  }

  /**
   * Backs lockCsrDao, whose accessor name differs from this field's name.
   */
  private val _csrDao: Lazy<CsrDao> = lazy {
    CsrDao_Impl(this)
  }

  private val _offlineKeyDao: Lazy<OfflineKeyDao> = lazy {
    OfflineKeyDao_Impl(this)
  }

  private val _systemDao: Lazy<SystemDao> = lazy {
    SystemDao_Impl(this)
  }

  /**
   * Lazily built DAO for the OperatingDeviceActivation table, whose two unique indices constrain
   * what it can insert.
   */
  private val _operatingDeviceActivationDao: Lazy<OperatingDeviceActivationDao> = lazy {
    OperatingDeviceActivationDao_Impl(this)
  }

  /**
   * Builds the delegate Room uses when opening the database file, and the delegate's methods all
   * run on the connection Room passes in.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, 18, and the first hash string must match the one
    // written into room_master_table in createAllTables, because Room compares the stored hash
    // with the expected one when an existing file is opened.
    val _openDelegate = object : RoomOpenDelegate(18, "45df1d4514eba20379d66d0eef871d71", "c3106daeaee07d8188e64936584f4ee8") {
      // Runs when the file has no schema yet, so this builds everything in one pass, and IF NOT
      // EXISTS keeps a repeated call from failing on objects that already exist.
      public override fun createAllTables(connection: SQLiteConnection) {
        // With AUTOINCREMENT, SQLite keeps handing out larger accessId values and does not reuse
        // ids freed by deleted rows; start, end and permissions are stored as TEXT, so their
        // format is set by the entity's conversion, not by SQLite.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Access` (`accessId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `permissionId` TEXT NOT NULL, `lockId` TEXT NOT NULL, `lockSerialNumber` TEXT NOT NULL, `systemId` TEXT NOT NULL, `systemName` TEXT NOT NULL, `lockName` TEXT NOT NULL, `publicKey` TEXT NOT NULL, `delegation` TEXT NOT NULL, `start` TEXT NOT NULL, `end` TEXT NOT NULL, `permissions` TEXT NOT NULL)")
        // Non-unique index, so many Access rows may share a systemId; validation later expects
        // exactly this name, column and ASC order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `access_systemId_idx` ON `Access` (`systemId`)")
        // lockId is the sole primary key, so each lock has at most one registration row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `LockRegistration` (`lockId` TEXT NOT NULL, `systemId` TEXT NOT NULL, `manufacturingCertificate` TEXT NOT NULL, `operationalCertificate` TEXT NOT NULL, PRIMARY KEY(`lockId`))")
        // Keyed by lockId alone, so a lock holds a single sequence number and signature rather
        // than a history.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Sequence` (`lockId` TEXT NOT NULL, `systemId` TEXT NOT NULL, `number` INTEGER NOT NULL, `signature` TEXT NOT NULL, PRIMARY KEY(`lockId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `sequence_systemId_idx` ON `Sequence` (`systemId`)")
        // lockId is the only nullable column here, so an entry can be stored without a lock id,
        // while entryId is its unique key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `AuditLogEntry` (`entryId` TEXT NOT NULL, `lockId` TEXT, `lockOperationalPublicKey` TEXT NOT NULL, `data` TEXT NOT NULL, `signature` TEXT NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`entryId`))")
        // Here lockId is a BLOB, unlike the TEXT lockId columns of Access, LockRegistration and
        // Sequence, so joining across them compares different storage classes.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Firmware` (`lockId` BLOB NOT NULL, `firmwareVersion` TEXT NOT NULL, `hardwareVersion` TEXT NOT NULL, `keyTable` BLOB NOT NULL, `firmwareImage` BLOB NOT NULL, PRIMARY KEY(`lockId`))")
        // Only id, systemId, lockId, profile and status are NOT NULL, so a certificate row can
        // exist before its certificate, signature, serial numbers or public key are known.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `LockCertificate` (`id` BLOB NOT NULL, `systemId` BLOB NOT NULL, `lockId` BLOB NOT NULL, `profile` TEXT NOT NULL, `status` TEXT NOT NULL, `delegations` TEXT, `certificate` BLOB, `certificateRequestDetails` BLOB, `signature` BLOB, `serialNumber` BLOB, `matchingCurrentCertificateSerialNumber` BLOB, `publicKey` BLOB, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Csr` (`certificateId` BLOB NOT NULL, `systemId` BLOB NOT NULL, `csr` BLOB NOT NULL, `signature` BLOB NOT NULL, PRIMARY KEY(`certificateId`))")
        // Surrogate auto-increment key, so rows with identical content would otherwise be allowed
        // if not for the unique signature index below.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `OfflineKey` (`offlineKeyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeConstraintInBytes` TEXT NOT NULL, `publicKeyBytes` TEXT NOT NULL, `signature` TEXT NOT NULL)")
        // Non-unique index for lookups by public key, so several offline keys may share
        // publicKeyBytes.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `offlinekey_publicKeyBytes_idx` ON `OfflineKey` (`publicKeyBytes`)")
        // Unique index, so any insert or update repeating an existing signature violates the
        // constraint, and what the caller sees depends on the DAO's conflict handling.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `offlinekey_signature_idx` ON `OfflineKey` (`signature`)")
        // One row per systemId, holding the system's name and public key as text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `System` (`systemId` TEXT NOT NULL, `name` TEXT NOT NULL, `publicKey` TEXT NOT NULL, PRIMARY KEY(`systemId`))")
        // invitationCode is the only nullable column, and endpointId is stored as an INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `OperatingDeviceActivation` (`id` TEXT NOT NULL, `invitationCode` TEXT, `systemId` TEXT NOT NULL, `systemName` TEXT NOT NULL, `environmentUrl` TEXT NOT NULL, `status` TEXT NOT NULL, `endpointId` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Unique on systemId, so the table holds at most one activation per system.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `operatingDeviceActivation_systemId_idx` ON `OperatingDeviceActivation` (`systemId`)")
        // SQLite treats NULLs as distinct in a unique index, so many activations may lack an
        // invitation code, but any two non-null codes must differ.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `operatingDeviceActivation_invitationCode_idx` ON `OperatingDeviceActivation` (`invitationCode`)")
        // Room's own bookkeeping table, created after the entity tables in the same pass.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE with the fixed id keeps a single row, so recreating the schema
        // overwrites the stored hash instead of adding a second one.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '45df1d4514eba20379d66d0eef871d71')")
      }

      // Room calls this when it discards the schema instead of migrating it; SQLite drops each
      // table's indices together with the table, and room_master_table is not dropped here.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `Access`")
        connection.execSQL("DROP TABLE IF EXISTS `LockRegistration`")
        connection.execSQL("DROP TABLE IF EXISTS `Sequence`")
        connection.execSQL("DROP TABLE IF EXISTS `AuditLogEntry`")
        connection.execSQL("DROP TABLE IF EXISTS `Firmware`")
        connection.execSQL("DROP TABLE IF EXISTS `LockCertificate`")
        connection.execSQL("DROP TABLE IF EXISTS `Csr`")
        connection.execSQL("DROP TABLE IF EXISTS `OfflineKey`")
        connection.execSQL("DROP TABLE IF EXISTS `System`")
        connection.execSQL("DROP TABLE IF EXISTS `OperatingDeviceActivation`")
      }

      // No seed rows are inserted after creation.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts invalidation tracking on this connection, which lets observers of the table names
      // registered in createInvalidationTracker be told about writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step, and none of the tables declared here is a full-text table.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Nothing runs after migrations, so any repair of data has to happen inside the migrations
      // themselves.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table, this builds the expected columns, foreign keys and indices, reads the live
      // table, and returns a failure for the first table that differs. The check order is Access
      // first and OperatingDeviceActivation last, and a mismatch in an early table hides any later
      // ones.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsAccess: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, declared type, not-null flag, primary-key position, default
        // value and origin: accessId is NOT NULL with position 1, and every other column gets
        // position 0 because it is not part of the key.
        _columnsAccess.put("accessId", TableInfo.Column("accessId", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccess.put("permissionId", TableInfo.Column("permissionId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccess.put("lockId", TableInfo.Column("lockId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccess.put("lockSerialNumber", TableInfo.Column("lockSerialNumber", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAccess.put("systemId", TableInfo.Column("systemId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccess.put("systemName", TableInfo.Column("systemName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccess.put("lockName", TableInfo.Column("lockName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccess.put("publicKey", TableInfo.Column("publicKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccess.put("delegation", TableInfo.Column("delegation", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccess.put("start", TableInfo.Column("start", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccess.put("end", TableInfo.Column("end", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccess.put("permissions", TableInfo.Column("permissions", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // No table declares foreign keys, so every table's foreign-key set stays empty and must
        // also be empty in the live schema.
        val _foreignKeysAccess: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAccess: MutableSet<TableInfo.Index> = mutableSetOf()
        // Must mirror the CREATE INDEX statement: the same name, not unique, one column systemId
        // in ASC order.
        _indicesAccess.add(TableInfo.Index("access_systemId_idx", false, listOf("systemId"),
            listOf("ASC")))
        val _infoAccess: TableInfo = TableInfo("Access", _columnsAccess, _foreignKeysAccess,
            _indicesAccess)
        // Reads the live table's columns, foreign keys and indices through the connection, so the
        // comparison reflects what is actually stored on disk.
        val _existingAccess: TableInfo = read(connection, "Access")
        // If the file had the Access table but no access_systemId_idx, the index sets would
        // differ, equals would be false, and validation would stop here without checking the other
        // nine tables.
        if (!_infoAccess.equals(_existingAccess)) {
          // The failure message names the table and entity class, followed by the expected
          // description and the description found in the database, which Room reports when it
          // rejects the file.
          return RoomOpenDelegate.ValidationResult(false, """
              |Access(com.alraria.mobilesdk.adapter.persistence.room.AccessEntity).
              | Expected:
              |""".trimMargin() + _infoAccess + """
              |
              | Found:
              |""".trimMargin() + _existingAccess)
        }
        // LockRegistration has four required TEXT columns with lockId as the only key column, and
        // no indices.
        val _columnsLockRegistration: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLockRegistration.put("lockId", TableInfo.Column("lockId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockRegistration.put("systemId", TableInfo.Column("systemId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockRegistration.put("manufacturingCertificate",
            TableInfo.Column("manufacturingCertificate", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockRegistration.put("operationalCertificate",
            TableInfo.Column("operationalCertificate", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Both sets stay empty, so an extra index added to this table outside the schema would
        // make validation fail.
        val _foreignKeysLockRegistration: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLockRegistration: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLockRegistration: TableInfo = TableInfo("LockRegistration",
            _columnsLockRegistration, _foreignKeysLockRegistration, _indicesLockRegistration)
        val _existingLockRegistration: TableInfo = read(connection, "LockRegistration")
        if (!_infoLockRegistration.equals(_existingLockRegistration)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |LockRegistration(com.alraria.mobilesdk.adapter.persistence.room.LockRegistrationEntity).
              | Expected:
              |""".trimMargin() + _infoLockRegistration + """
              |
              | Found:
              |""".trimMargin() + _existingLockRegistration)
        }
        // The number column must stay INTEGER NOT NULL, and the systemId index is checked below.
        val _columnsSequence: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSequence.put("lockId", TableInfo.Column("lockId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSequence.put("systemId", TableInfo.Column("systemId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSequence.put("number", TableInfo.Column("number", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSequence.put("signature", TableInfo.Column("signature", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSequence: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSequence: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSequence.add(TableInfo.Index("sequence_systemId_idx", false, listOf("systemId"),
            listOf("ASC")))
        val _infoSequence: TableInfo = TableInfo("Sequence", _columnsSequence, _foreignKeysSequence,
            _indicesSequence)
        val _existingSequence: TableInfo = read(connection, "Sequence")
        if (!_infoSequence.equals(_existingSequence)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Sequence(com.alraria.mobilesdk.adapter.persistence.room.SequenceEntity).
              | Expected:
              |""".trimMargin() + _infoSequence + """
              |
              | Found:
              |""".trimMargin() + _existingSequence)
        }
        // AuditLogEntry has no indices and a composite-free key on entryId.
        val _columnsAuditLogEntry: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAuditLogEntry.put("entryId", TableInfo.Column("entryId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The not-null flag is false here, matching the nullable lockId column in the CREATE
        // statement, and flipping either one alone breaks validation.
        _columnsAuditLogEntry.put("lockId", TableInfo.Column("lockId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAuditLogEntry.put("lockOperationalPublicKey",
            TableInfo.Column("lockOperationalPublicKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAuditLogEntry.put("data", TableInfo.Column("data", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAuditLogEntry.put("signature", TableInfo.Column("signature", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAuditLogEntry.put("version", TableInfo.Column("version", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAuditLogEntry: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAuditLogEntry: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAuditLogEntry: TableInfo = TableInfo("AuditLogEntry", _columnsAuditLogEntry,
            _foreignKeysAuditLogEntry, _indicesAuditLogEntry)
        val _existingAuditLogEntry: TableInfo = read(connection, "AuditLogEntry")
        if (!_infoAuditLogEntry.equals(_existingAuditLogEntry)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |AuditLogEntry(com.alraria.mobilesdk.adapter.persistence.room.AuditLogEntryEntity).
              | Expected:
              |""".trimMargin() + _infoAuditLogEntry + """
              |
              | Found:
              |""".trimMargin() + _existingAuditLogEntry)
        }
        // Firmware's key and binary columns are expected as BLOB, so a live table declaring lockId
        // as TEXT would fail here.
        val _columnsFirmware: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFirmware.put("lockId", TableInfo.Column("lockId", "BLOB", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFirmware.put("firmwareVersion", TableInfo.Column("firmwareVersion", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFirmware.put("hardwareVersion", TableInfo.Column("hardwareVersion", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFirmware.put("keyTable", TableInfo.Column("keyTable", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFirmware.put("firmwareImage", TableInfo.Column("firmwareImage", "BLOB", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFirmware: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFirmware: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFirmware: TableInfo = TableInfo("Firmware", _columnsFirmware, _foreignKeysFirmware,
            _indicesFirmware)
        val _existingFirmware: TableInfo = read(connection, "Firmware")
        if (!_infoFirmware.equals(_existingFirmware)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Firmware(com.alraria.mobilesdk.adapter.persistence.room.FirmwareEntity).
              | Expected:
              |""".trimMargin() + _infoFirmware + """
              |
              | Found:
              |""".trimMargin() + _existingFirmware)
        }
        // LockCertificate requires five columns, and the remaining seven are expected to be
        // nullable.
        val _columnsLockCertificate: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLockCertificate.put("id", TableInfo.Column("id", "BLOB", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockCertificate.put("systemId", TableInfo.Column("systemId", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockCertificate.put("lockId", TableInfo.Column("lockId", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockCertificate.put("profile", TableInfo.Column("profile", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockCertificate.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Expected nullable, matching the delegations TEXT column without NOT NULL.
        _columnsLockCertificate.put("delegations", TableInfo.Column("delegations", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLockCertificate.put("certificate", TableInfo.Column("certificate", "BLOB", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLockCertificate.put("certificateRequestDetails",
            TableInfo.Column("certificateRequestDetails", "BLOB", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockCertificate.put("signature", TableInfo.Column("signature", "BLOB", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLockCertificate.put("serialNumber", TableInfo.Column("serialNumber", "BLOB", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLockCertificate.put("matchingCurrentCertificateSerialNumber",
            TableInfo.Column("matchingCurrentCertificateSerialNumber", "BLOB", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLockCertificate.put("publicKey", TableInfo.Column("publicKey", "BLOB", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // No indices are expected on LockCertificate, so lookups by lockId or systemId in SQL scan
        // the table.
        val _foreignKeysLockCertificate: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLockCertificate: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLockCertificate: TableInfo = TableInfo("LockCertificate", _columnsLockCertificate,
            _foreignKeysLockCertificate, _indicesLockCertificate)
        val _existingLockCertificate: TableInfo = read(connection, "LockCertificate")
        if (!_infoLockCertificate.equals(_existingLockCertificate)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |LockCertificate(com.alraria.mobilesdk.adapter.persistence.room.LockCertificateEntity).
              | Expected:
              |""".trimMargin() + _infoLockCertificate + """
              |
              | Found:
              |""".trimMargin() + _existingLockCertificate)
        }
        // Csr is keyed by certificateId, and all four of its BLOB columns are required.
        val _columnsCsr: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCsr.put("certificateId", TableInfo.Column("certificateId", "BLOB", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCsr.put("systemId", TableInfo.Column("systemId", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCsr.put("csr", TableInfo.Column("csr", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCsr.put("signature", TableInfo.Column("signature", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCsr: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCsr: MutableSet<TableInfo.Index> = mutableSetOf()
        // The Csr description has no foreign keys or indices to compare.
        val _infoCsr: TableInfo = TableInfo("Csr", _columnsCsr, _foreignKeysCsr, _indicesCsr)
        val _existingCsr: TableInfo = read(connection, "Csr")
        if (!_infoCsr.equals(_existingCsr)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Csr(com.alraria.mobilesdk.adapter.persistence.room.CsrEntity).
              | Expected:
              |""".trimMargin() + _infoCsr + """
              |
              | Found:
              |""".trimMargin() + _existingCsr)
        }
        // offlineKeyId is the key at position 1, and the three TEXT columns are required.
        val _columnsOfflineKey: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOfflineKey.put("offlineKeyId", TableInfo.Column("offlineKeyId", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineKey.put("timeConstraintInBytes",
            TableInfo.Column("timeConstraintInBytes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineKey.put("publicKeyBytes", TableInfo.Column("publicKeyBytes", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineKey.put("signature", TableInfo.Column("signature", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOfflineKey: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOfflineKey: MutableSet<TableInfo.Index> = mutableSetOf()
        // The false flag marks this index as non-unique, matching the plain CREATE INDEX on
        // publicKeyBytes.
        _indicesOfflineKey.add(TableInfo.Index("offlinekey_publicKeyBytes_idx", false,
            listOf("publicKeyBytes"), listOf("ASC")))
        // The true flag must match CREATE UNIQUE INDEX for signature, and a live non-unique index
        // with the same name would count as a mismatch.
        _indicesOfflineKey.add(TableInfo.Index("offlinekey_signature_idx", true, listOf("signature"),
            listOf("ASC")))
        val _infoOfflineKey: TableInfo = TableInfo("OfflineKey", _columnsOfflineKey,
            _foreignKeysOfflineKey, _indicesOfflineKey)
        val _existingOfflineKey: TableInfo = read(connection, "OfflineKey")
        if (!_infoOfflineKey.equals(_existingOfflineKey)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |OfflineKey(com.alraria.mobilesdk.adapter.persistence.room.OfflineKeyEntity).
              | Expected:
              |""".trimMargin() + _infoOfflineKey + """
              |
              | Found:
              |""".trimMargin() + _existingOfflineKey)
        }
        // System has three required TEXT columns, with systemId as the key.
        val _columnsSystem: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSystem.put("systemId", TableInfo.Column("systemId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystem.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSystem.put("publicKey", TableInfo.Column("publicKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSystem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSystem: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSystem: TableInfo = TableInfo("System", _columnsSystem, _foreignKeysSystem,
            _indicesSystem)
        val _existingSystem: TableInfo = read(connection, "System")
        if (!_infoSystem.equals(_existingSystem)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |System(com.alraria.mobilesdk.adapter.persistence.room.SystemEntity).
              | Expected:
              |""".trimMargin() + _infoSystem + """
              |
              | Found:
              |""".trimMargin() + _existingSystem)
        }
        // invitationCode is the only column expected as nullable, and id is the key.
        val _columnsOperatingDeviceActivation: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOperatingDeviceActivation.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOperatingDeviceActivation.put("invitationCode",
            TableInfo.Column("invitationCode", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOperatingDeviceActivation.put("systemId", TableInfo.Column("systemId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOperatingDeviceActivation.put("systemName",
            TableInfo.Column("systemName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOperatingDeviceActivation.put("environmentUrl",
            TableInfo.Column("environmentUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOperatingDeviceActivation.put("status", TableInfo.Column("status", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOperatingDeviceActivation.put("endpointId",
            TableInfo.Column("endpointId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOperatingDeviceActivation: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOperatingDeviceActivation: MutableSet<TableInfo.Index> = mutableSetOf()
        // Both activation indices are expected to be unique, matching the two CREATE UNIQUE INDEX
        // statements.
        _indicesOperatingDeviceActivation.add(TableInfo.Index("operatingDeviceActivation_systemId_idx",
            true, listOf("systemId"), listOf("ASC")))
        _indicesOperatingDeviceActivation.add(TableInfo.Index("operatingDeviceActivation_invitationCode_idx",
            true, listOf("invitationCode"), listOf("ASC")))
        val _infoOperatingDeviceActivation: TableInfo = TableInfo("OperatingDeviceActivation",
            _columnsOperatingDeviceActivation, _foreignKeysOperatingDeviceActivation,
            _indicesOperatingDeviceActivation)
        // The final table is read last, so reaching this point means the nine earlier tables
        // already matched.
        val _existingOperatingDeviceActivation: TableInfo = read(connection,
            "OperatingDeviceActivation")
        if (!_infoOperatingDeviceActivation.equals(_existingOperatingDeviceActivation)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |OperatingDeviceActivation(com.alraria.mobilesdk.adapter.persistence.room.OperatingDeviceActivationEntity).
              | Expected:
              |""".trimMargin() + _infoOperatingDeviceActivation + """
              |
              | Found:
              |""".trimMargin() + _existingOperatingDeviceActivation)
        }
        // Reached only when all ten tables matched, so the open can continue with no error
        // message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // The delegate keeps no state of its own, and every method works only on the connection it is
    // given.
    return _openDelegate
  }

  /**
   * No full-text shadow tables or views exist, so both maps stay empty; the ten names are the
   * tables whose changes observers can be notified about, and a table missing from this list would
   * never trigger notifications.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Access", "LockRegistration",
        "Sequence", "AuditLogEntry", "Firmware", "LockCertificate", "Csr", "OfflineKey", "System",
        "OperatingDeviceActivation")
  }

  /**
   * Deletes the rows of all ten tables while keeping their schema; the false argument agrees with
   * there being no foreign keys between these tables.
   */
  public override fun clearAllTables() {
    super.performClear(false, "Access", "LockRegistration", "Sequence", "AuditLogEntry", "Firmware",
        "LockCertificate", "Csr", "OfflineKey", "System", "OperatingDeviceActivation")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, letting Room
   * check that those converters were supplied to the builder before the DAOs are used.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AccessDao::class, AccessDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LockRegistrationDao::class, LockRegistrationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SequenceDao::class, SequenceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AuditLogEntryDao::class, AuditLogEntryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FirmwareDao::class, FirmwareDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LockCertificateDao::class, LockCertificateDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CsrDao::class, CsrDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OfflineKeyDao::class, OfflineKeyDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SystemDao::class, SystemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OperatingDeviceActivationDao::class,
        OperatingDeviceActivationDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are needed, so the set is empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No automatic migrations exist for this schema, so Room uses only the migrations given to its
   * builder or falls back to its configured behavior when the stored version is older than 18.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily built instance, so the first call constructs the DAO and
   * later calls return the same object.
   */
  public override fun accessDao(): AccessDao = _accessDao.value

  public override fun lockRegistrationDao(): LockRegistrationDao = _lockRegistrationDao.value

  public override fun sequenceDao(): SequenceDao = _sequenceDao.value

  public override fun auditLogEntryDao(): AuditLogEntryDao = _auditLogEntryDao.value

  public override fun firmwareDao(): FirmwareDao = _firmwareDao.value

  public override fun lockCertificateDao(): LockCertificateDao = _lockCertificateDao.value

  /**
   * Returns the Csr DAO despite the accessor's name, backed by the _csrDao field.
   */
  public override fun lockCsrDao(): CsrDao = _csrDao.value

  public override fun offlineKeyDao(): OfflineKeyDao = _offlineKeyDao.value

  public override fun systemDao(): SystemDao = _systemDao.value

  /**
   * Like the other accessors, this one returns a single shared instance for the life of this
   * database object.
   */
  public override fun operatingDeviceActivationDao(): OperatingDeviceActivationDao =
      _operatingDeviceActivationDao.value
}
