/*
 * Defines the Room database holding the SDK's lock, access, firmware and audit data and hands out
 * one shared instance. The first getInstance call builds it from the configuration, optionally
 * encrypting it with SQLCipher, then registers the migrations and the type converter before
 * caching the result.
 */
package com.alraria.mobilesdk.adapter.persistence.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

@Database(
    entities = [
        LockRegistrationEntity::class,
        LockCertificateEntity::class,
        CsrEntity::class,
        FirmwareEntity::class,
        AccessEntity::class,
        SequenceEntity::class,
        OfflineKeyEntity::class,
        OperatingDeviceActivationEntity::class,
        AuditLogEntryEntity::class,
        SystemEntity::class
    ],
    version = 18,
    exportSchema = false
)
@TypeConverters(TypeConverter::class)
abstract class BeatDB : RoomDatabase() {
    abstract fun lockRegistrationDao(): LockRegistrationDao
    abstract fun lockCertificateDao(): LockCertificateDao
    abstract fun lockCsrDao(): CsrDao
    abstract fun firmwareDao(): FirmwareDao
    abstract fun accessDao(): AccessDao
    abstract fun sequenceDao(): SequenceDao
    abstract fun offlineKeyDao(): OfflineKeyDao
    abstract fun operatingDeviceActivationDao(): OperatingDeviceActivationDao
    abstract fun auditLogEntryDao(): AuditLogEntryDao
    abstract fun systemDao(): SystemDao

    companion object {
        fun getInstance(
            context: Context,
            databaseConfiguration: DatabaseConfiguration
        ): BeatDB {
            // The check and the build run under one lock, so concurrent first calls create a
            // single database; later calls return the cached one and ignore the configuration they
            // pass.
            return synchronized(this) {
                INSTANCE ?: buildDatabase(context, databaseConfiguration)
                    .also { INSTANCE = it }
            }
        }

        private fun RoomDatabase.Builder<BeatDB>.applyEncryption(
            context: Context,
            databaseConfiguration: DatabaseConfiguration
        ) =
            if (databaseConfiguration.passphraseContextForEncryption != null) {
                // The native SQLCipher library must be loaded before its open helper factory is
                // used.
                System.loadLibrary("sqlcipher")
                val passCtx = databaseConfiguration.passphraseContextForEncryption
                // A new passphrase is initialized only when getPassphrase returns null.
                val pass = passCtx.getPassphrase(context.applicationContext)
                    ?: passCtx.initializePassphrase(context.applicationContext)
                openHelperFactory(SupportOpenHelperFactory(pass))
            } else {
                this
            }

        private fun buildDatabase(context: Context, databaseConfiguration: DatabaseConfiguration): BeatDB {
            val builder = Room.databaseBuilder(
                context.applicationContext,
                BeatDB::class.java,
                "beat-database"
            ).applyEncryption(context, databaseConfiguration)
            if (databaseConfiguration.allowMainThreadQueries) {
                builder.allowMainThreadQueries()
            }
            // No migration starts below version 3 and no destructive fallback is set, so opening a
            // database at version 1 or 2 fails instead of being wiped.
            return builder.addMigrations(*ALL_MIGRATIONS)
                .addTypeConverter(TypeConverter())
                .build()
        }

        @Volatile
        private var INSTANCE: BeatDB? = null
    }
}
