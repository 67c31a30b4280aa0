package com.alraria.mobilesdk.adapter.android.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.alraria.mobilesdk.logger.MobileSdkLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The one worker class the SDK enqueues, so the application's own WorkManager factory can create
 * it. It builds the worker named by "WORKER_CLASS_NAME" through the SDK's Koin worker factory and
 * runs it with the same parameters.
 */
class MobileSdkWorker(
    private val applicationContext: Context,
    private val workerParameters: WorkerParameters,
) : Worker(applicationContext, workerParameters), KoinComponent {
    private val logger = MobileSdkLogger(MobileSdkWorker::class.java)

    override fun doWork(): Result {
        val workerClassName = inputData.getString("WORKER_CLASS_NAME")
        val worker = workerClassName?.let {
            get<WorkerFactory>().createWorker(applicationContext, it, workerParameters)
        }
        if (worker !is Worker) {
            logger.error("No worker found for `$workerClassName`")
            return Result.failure()
        }
        return worker.doWork()
    }
}
