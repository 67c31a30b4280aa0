/*
 * Defines the Room schema migrations that carry the local database from version 3 up to 18, one
 * step per object. Room chains them by startVersion and endVersion, so an install at version 12
 * runs 12 to 13, then 13 to 14, and so on until the target. Most steps drop a table and create it
 * again with the new column layout instead of altering it, which discards every row stored in that
 * table. The other steps only create tables or indexes, add a column or rename a table. Each
 * resulting table has to match its entity class, since Room checks the schema after migrating.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import android.database.sqlite.SQLiteException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.alraria.mobilesdk.logger.MobileSdkLogger

/**
 * Adds the certificate and CSR tables and renames the audit log table. IF NOT EXISTS makes each
 * CREATE a no-op when the table is already there, leaving its existing columns untouched.
 */
val MIGRATION_3_4 = object : Migration(3, 4) {
    // Logger keyed to the Room Migration class; only the rename failure below is logged through
    // it.
    private val logger = MobileSdkLogger(Migration::class.java)

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `LockCertificate` ("
                    + "`id` BLOB NOT NULL, "
                    + "`systemId` BLOB NOT NULL, "
                    + "`lockId` BLOB NOT NULL, "
                    + "`profile` TEXT NOT NULL, "
                    + "`commonName` TEXT NOT NULL, "
                    + "`status` TEXT NOT NULL, "
                    + "`certificateData` TEXT NOT NULL, "
                    + "`signature` TEXT NOT NULL, "
                    + "`delegations` TEXT NOT NULL, "
                    + "PRIMARY KEY(`id`)"
                    + ")"
        )

        // LockCsr rows get their id from AUTOINCREMENT, so inserts leave it to SQLite; the next
        // step drops this table again.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `LockCsr` ("
                    + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "`lockId` BLOB NOT NULL, "
                    + "`csr` TEXT NOT NULL, "
                    + "`signature` TEXT NOT NULL" + ")"
        )

        // The rename fails when the table was already renamed; the error is only logged
        try {
            database.execSQL("ALTER TABLE `LogEntry` RENAME TO `AuditLogEntry`")
        } catch (e: SQLiteException) {
            println("HIT")
            // Catching the SQLiteException lets migrate return normally, so the version still
            // advances to 4 and the two tables created above are kept.
            logger.warning(e.message ?: "SQL error", e)
        }
    }
}


/**
 * Replaces both certificate tables. In LockCertificate, signature becomes BLOB, and LockCsr gives
 * way to Csr, which is keyed by certificateId instead of an autoincrement id. All stored
 * certificates and CSRs are dropped.
 */
val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {

        // DROP TABLE has no IF EXISTS here, so this step expects both version 4 tables to be
        // present; a missing table makes execSQL throw.
        database.execSQL("DROP TABLE `LockCsr`")
        database.execSQL("DROP TABLE `LockCertificate`")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `LockCertificate` ("
                    + "`id` BLOB NOT NULL, "
                    + "`systemId` BLOB NOT NULL, "
                    + "`lockId` BLOB NOT NULL, "
                    + "`profile` TEXT NOT NULL, "
                    + "`commonName` TEXT NOT NULL, "
                    + "`status` TEXT NOT NULL, "
                    + "`certificateData` TEXT NOT NULL, "
                    + "`signature` BLOB NOT NULL, "
                    + "`delegations` TEXT NOT NULL, "
                    + "PRIMARY KEY(`id`)"
                    + ")"
        )

        // The primary key on certificateId allows one CSR per certificate and rejects a second row
        // for the same one.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `Csr` ("
                    + "`certificateId` BLOB NOT NULL, "
                    + "`csr` BLOB NOT NULL, "
                    + "`signature` BLOB NOT NULL, "
                    + "PRIMARY KEY(`certificateId`)"
                    + ")"
        )
    }
}

/**
 * Recreates LockCertificate to add a NOT NULL serialNumber; because the table is empty after the
 * drop, the column needs no default.
 */
val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE `LockCertificate`")
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `LockCertificate` ("
                    + "`id` BLOB NOT NULL, "
                    + "`systemId` BLOB NOT NULL, "
                    + "`lockId` BLOB NOT NULL, "
                    + "`profile` TEXT NOT NULL, "
                    + "`commonName` TEXT NOT NULL, "
                    + "`status` TEXT NOT NULL, "
                    + "`certificateData` TEXT NOT NULL, "
                    + "`signature` BLOB NOT NULL, "
                    + "`serialNumber` BLOB NOT NULL, "
                    + "`delegations` TEXT NOT NULL, "
                    + "PRIMARY KEY(`id`)"
                    + ")"
        )
    }
}

/**
 * Drops commonName and certificateData and adds certificate, certificateRequestDetails and
 * matchingCurrentCertificateSerialNumber. From here the certificate, signature and serial number
 * columns accept NULL, so a row can be stored with only its ids, profile, status and delegations.
 */
val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE `LockCertificate`")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `LockCertificate` ("
                    + "`id` BLOB NOT NULL, "
                    + "`systemId` BLOB NOT NULL, "
                    + "`lockId` BLOB NOT NULL, "
                    + "`profile` TEXT NOT NULL, "
                    + "`status` TEXT NOT NULL, "
                    + "`delegations` TEXT NOT NULL, "
                    + "`certificate` BLOB, "
                    + "`certificateRequestDetails` BLOB, "
                    + "`signature` BLOB, "
                    + "`matchingCurrentCertificateSerialNumber` BLOB, "
                    + "`serialNumber` BLOB, "
                    + "PRIMARY KEY(`id`)"
                    + ")"
        )
    }
}

/**
 * Same layout as version 7, except that delegations may now be NULL.
 */
val MIGRATION_7_8 = object : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE `LockCertificate`")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `LockCertificate` ("
                    + "`id` BLOB NOT NULL, "
                    + "`systemId` BLOB NOT NULL, "
                    + "`lockId` BLOB NOT NULL, "
                    + "`profile` TEXT NOT NULL, "
                    + "`status` TEXT NOT NULL, "
                    + "`delegations` TEXT, "
                    + "`certificate` BLOB, "
                    + "`certificateRequestDetails` BLOB, "
                    + "`signature` BLOB, "
                    + "`matchingCurrentCertificateSerialNumber` BLOB, "
                    + "`serialNumber` BLOB, "
                    + "PRIMARY KEY(`id`)"
                    + ")"
        )
    }
}

/**
 * Adds a nullable publicKey column; every other column matches version 8.
 */
val MIGRATION_8_9 = object : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE `LockCertificate`")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `LockCertificate` ("
                    + "`id` BLOB NOT NULL, "
                    + "`systemId` BLOB NOT NULL, "
                    + "`lockId` BLOB NOT NULL, "
                    + "`profile` TEXT NOT NULL, "
                    + "`status` TEXT NOT NULL, "
                    + "`delegations` TEXT, "
                    + "`certificate` BLOB, "
                    + "`certificateRequestDetails` BLOB, "
                    + "`signature` BLOB, "
                    + "`matchingCurrentCertificateSerialNumber` BLOB, "
                    + "`publicKey` BLOB, "
                    + "`serialNumber` BLOB, "
                    + "PRIMARY KEY(`id`)"
                    + ")"
        )
    }
}

/**
 * Adds lockSerialNumber in place and keeps the Access rows. SQLite refuses to add a NOT NULL
 * column without a non-null default, so each existing row receives the default value.
 */
val MIGRATION_9_10 = object : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `Access` ADD `lockSerialNumber` TEXT DEFAULT \"\" NOT NULL")
    }
}

/**
 * Creates OfflineKey with a non-unique index on publicKeyBytes, so several rows may share a key.
 * The unique index on signature means two rows with the same signature cannot both be stored.
 */
val MIGRATION_10_11 = object : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `OfflineKey` (
                `offlineKeyId` INTEGER NOT NULL,
                `timeConstraintInBytes` TEXT NOT NULL,
                `publicKeyBytes` TEXT NOT NULL,
                `signature` TEXT NOT NULL,

                PRIMARY KEY(`offlineKeyId`)
            )""".trimIndent()
        )
        database.execSQL(
            """
            CREATE INDEX IF NOT EXISTS `offlinekey_publicKeyBytes_idx`
                ON `OfflineKey` (`publicKeyBytes`)""".trimIndent()
        )
        database.execSQL(
            """
            CREATE UNIQUE INDEX IF NOT EXISTS `offlinekey_signature_idx`
                ON `OfflineKey` (`signature`)""".trimIndent()
        )
    }
}

/**
 * Creates System keyed by an INTEGER id; version 15 replaces this key with the text systemId.
 */
val MIGRATION_11_12 = object : Migration(11, 12) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `System` ("
                    + "`id` INTEGER NOT NULL, "
                    + "`systemId` TEXT NOT NULL, "
                    + "`name` TEXT NOT NULL, "
                    + "`publicKey` TEXT NOT NULL, "
                    + "PRIMARY KEY(`id`)" + ")"
        )
    }
}

/**
 * Recreates AuditLogEntry with a text entryId key, lock fields, data, signature and version. This
 * discards the entries renamed from LogEntry in version 4.
 */
val MIGRATION_12_13 = object : Migration(12, 13) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE `AuditLogEntry`")
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `AuditLogEntry` (
                `entryId` TEXT NOT NULL,
                `lockId` TEXT NOT NULL,
                `lockOperationalPublicKey` TEXT NOT NULL,
                `data` TEXT NOT NULL,
                `signature` TEXT NOT NULL,
                `version` INTEGER NOT NULL,

                 PRIMARY KEY(`entryId`)
            )""".trimIndent()
        )
    }
}

/**
 * The only change from version 13 is that lockId may be NULL. Stored audit entries are discarded
 * again.
 */
val MIGRATION_13_14 = object : Migration(13, 14) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE `AuditLogEntry`")
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `AuditLogEntry` (
                `entryId` TEXT NOT NULL,
                `lockId` TEXT,
                `lockOperationalPublicKey` TEXT NOT NULL,
                `data` TEXT NOT NULL,
                `signature` TEXT NOT NULL,
                `version` INTEGER NOT NULL,

                 PRIMARY KEY(`entryId`)
            )""".trimIndent()
        )
    }
}

/**
 * Scopes stored data by system. Csr and Sequence gain a systemId column, Access gets an index on
 * systemId, and System becomes keyed by its text systemId. Csr, Sequence and System are dropped
 * first, so their rows are lost; CsrDao.deleteBySystemId depends on the Csr.systemId column added
 * here.
 */
val MIGRATION_14_15_FOR_MULTITENANCY = object : Migration(14, 15) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE `Csr`")
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `Csr` (
                `certificateId` BLOB NOT NULL,
                `systemId` BLOB NOT NULL,
                `csr` BLOB NOT NULL, 
                `signature` BLOB NOT NULL,
                
                 PRIMARY KEY(`certificateId`))""".trimIndent()
        )
        // Sequence stays keyed by lockId alone, so each lock keeps a single row whatever its
        // system.
        database.execSQL("DROP TABLE `Sequence`")
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `Sequence` (
                `lockId` TEXT NOT NULL,
                `systemId` TEXT NOT NULL,
                `number` INTEGER NOT NULL,
                `signature` TEXT NOT NULL,
                
                PRIMARY KEY(`lockId`)
            )""".trimIndent()
        )

        database.execSQL(
            """
            CREATE INDEX IF NOT EXISTS `sequence_systemId_idx`
                ON `Sequence` (`systemId`)""".trimIndent()
        )

        // Access is not recreated here and keeps its rows; only this index is added to it.
        database.execSQL(
            """
            CREATE INDEX IF NOT EXISTS `access_systemId_idx`
                ON `Access` (`systemId`)""".trimIndent()
        )

        database.execSQL("DROP TABLE `System`")
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `System` (
                `systemId` TEXT NOT NULL,
                `name` TEXT NOT NULL,
                `publicKey` TEXT NOT NULL,
                
                PRIMARY KEY(`systemId`)
            )""".trimIndent()
        )
    }
}

/**
 * Adds OperatingDeviceActivation without touching other tables. The unique index on systemId
 * allows at most one activation per system.
 */
val MIGRATION_15_16_FOR_MULTITENANCY = object : Migration(15, 16) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `OperatingDeviceActivation` (
                `id` TEXT NOT NULL,
                `invitationCode` TEXT,
                `systemId` TEXT NOT NULL,
                `systemName` TEXT NOT NULL,
                `environmentUrl` TEXT NOT NULL,
                `status` TEXT NOT NULL,
                `endpointId` INTEGER NOT NULL,
                
                PRIMARY KEY(`id`)
            )""".trimIndent()
        )

        database.execSQL(
            """
            CREATE UNIQUE INDEX IF NOT EXISTS `operatingDeviceActivation_systemId_idx`
                ON `OperatingDeviceActivation` (`systemId`)""".trimIndent()
        )

        // invitationCode is nullable, and SQLite treats NULLs as distinct in a unique index. Any
        // number of rows may therefore lack a code, while two rows with the same code are
        // rejected.
        database.execSQL(
            """
            CREATE UNIQUE INDEX IF NOT EXISTS `operatingDeviceActivation_invitationCode_idx`
                ON `OperatingDeviceActivation` (`invitationCode`)""".trimIndent()
        )
    }
}

/**
 * Rebuilds Access with its full column set, discarding every stored access.
 */
val MIGRATION_16_17_FOR_MULTITENANCY = object : Migration(16, 17) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "DROP TABLE Access;"
        )
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `Access` (
                `accessId` INTEGER NOT NULL,
                `permissionId` TEXT NOT NULL,
                `lockId` TEXT NOT NULL,
                `lockSerialNumber` TEXT NOT NULL,
                `systemId` TEXT NOT NULL,
                `systemName` TEXT NOT NULL,
                `lockName` TEXT NOT NULL,
                `publicKey` TEXT NOT NULL,
                `delegation` TEXT NOT NULL,
                `start` TEXT NOT NULL,
                `end` TEXT NOT NULL,
                `permissions` TEXT NOT NULL,
                
                PRIMARY KEY(`accessId`)
            )""".trimIndent()
        )

        // Dropping Access also dropped the access_systemId_idx index from version 15, so the index
        // is created again on the new table.
        db.execSQL(
            """
            CREATE INDEX IF NOT EXISTS `access_systemId_idx`
                ON `Access` (`systemId`)""".trimIndent()
        )
    }
}

/**
 * Recreates LockCertificate with the same column names, types and nullability as version 9. Only
 * the column order differs, with serialNumber moved before matchingCurrentCertificateSerialNumber.
 * Stored certificates are discarded.
 */
val MIGRATION_17_18 = object : Migration(17, 18) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE `LockCertificate`")

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `LockCertificate` ("
                    + "`id` BLOB NOT NULL, "
                    + "`systemId` BLOB NOT NULL, "
                    + "`lockId` BLOB NOT NULL, "
                    + "`profile` TEXT NOT NULL, "
                    + "`status` TEXT NOT NULL, "
                    + "`delegations` TEXT, "
                    + "`certificate` BLOB, "
                    + "`certificateRequestDetails` BLOB, "
                    + "`signature` BLOB, "
                    + "`serialNumber` BLOB,"
                    + "`matchingCurrentCertificateSerialNumber` BLOB, "
                    + "`publicKey` BLOB,  "
                    + "PRIMARY KEY(`id`)"
                    + ")"
        )
    }
}
