/*
 * Registers Koin definitions that build each WorkManager worker, plus a WorkerFactory that hands
 * worker creation to them. WorkManager supplies the WorkerParameters at run time, and each
 * definition destructures them from the Koin parameters and resolves every other constructor
 * argument with get().
 */
package com.alraria.mobilesdk.config.module

import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.alraria.mobilesdk.adapter.android.workmanager.AuditLogUploadByOperationalCertificateWorker
import com.alraria.mobilesdk.adapter.android.workmanager.CsrUploadWorker
import com.alraria.mobilesdk.adapter.android.workmanager.LockRegistrationSendingWorker
import com.alraria.mobilesdk.adapter.android.workmanager.OfflineKeyDeletingWorker
import org.koin.androidx.workmanager.dsl.worker
import org.koin.androidx.workmanager.factory.KoinWorkerFactory
import org.koin.dsl.module

internal val workerModule = module {
    worker { (parameters: WorkerParameters) -> CsrUploadWorker(get(), parameters, get(), get()) }
    worker { (parameters: WorkerParameters) -> LockRegistrationSendingWorker(get(), parameters, get(), get()) }
    worker { (parameters: WorkerParameters) -> AuditLogUploadByOperationalCertificateWorker(get(), parameters, get(), get(), get(), get(), get()) }
    worker { (parameters: WorkerParameters) -> OfflineKeyDeletingWorker(get(), parameters, get()) }
    // KoinWorkerFactory creates workers from the worker definitions above, so a worker not
    // declared here cannot be built through it.
    single<WorkerFactory> { KoinWorkerFactory() }
}
