/*
 * Registers a Koin module that builds one BeatDB singleton and exposes each of its DAOs as its own
 * singleton, so every injected DAO comes from the same database instance.
 */
package com.alraria.mobilesdk.config.module

import com.alraria.mobilesdk.adapter.persistence.room.BeatDB
import com.alraria.mobilesdk.adapter.persistence.room.DatabaseConfiguration
import com.alraria.mobilesdk.adapter.persistence.room.PassphraseContext
import com.alraria.mobilesdk.adapter.persistence.room.PassphraseSharedPreferencesContext
import org.koin.dsl.module

fun getDatabaseModule() = module {
    single<PassphraseContext> { PassphraseSharedPreferencesContext() }
    // The context and the configuration's first argument both come from the Koin graph, so a
    // Context must be registered before this singleton is first resolved.
    single { BeatDB.getInstance(context = get(), databaseConfiguration = DatabaseConfiguration(get(), false)) }
    // Each DAO is fetched from the shared BeatDB the first time it is requested, then reused.
    single { get<BeatDB>().accessDao() }
    single { get<BeatDB>().lockRegistrationDao() }
    single { get<BeatDB>().sequenceDao() }
    single { get<BeatDB>().auditLogEntryDao() }
    single { get<BeatDB>().firmwareDao() }
    single { get<BeatDB>().lockCertificateDao() }
    single { get<BeatDB>().lockCsrDao() }
    single { get<BeatDB>().offlineKeyDao() }
    single { get<BeatDB>().systemDao() }
    single { get<BeatDB>().operatingDeviceActivationDao() }
}
