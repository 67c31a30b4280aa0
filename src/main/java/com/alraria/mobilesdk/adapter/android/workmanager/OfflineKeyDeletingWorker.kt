/*
 * Worker that deletes a single offline key, identified by the id in its input data.
 */
package com.alraria.mobilesdk.adapter.android.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.alraria.mobilesdk.domain.repository.OfflineKeyRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

/**
 * Deletes the offline key "OFFLINE_KEY_ID" once its validity has ended.
 */
class OfflineKeyDeletingWorker(
    applicationContext: Context,
    workerParameters: WorkerParameters,
    private val offlineKeyRepository: OfflineKeyRepository,
) : Worker(applicationContext, workerParameters) {
    private val logger = MobileSdkLogger(OfflineKeyDeletingWorker::class.java)

    override fun doWork(): Result {
        // The id arrives as a string. A missing or non-numeric value, such as "abc", fails the
        // work without touching the repository, and WorkManager does not retry a failure.
        val offlineKeyId = inputData.getString("OFFLINE_KEY_ID")?.toLongOrNull()
        if (offlineKeyId == null) {
            logger.warning("OFFLINE_KEY_ID key not found in input data")
            return Result.failure()
        }
        offlineKeyRepository.deleteOfflineKey(offlineKeyId)
        logger.info("Deleted offline key `$offlineKeyId`")
        return Result.success()
    }
}
