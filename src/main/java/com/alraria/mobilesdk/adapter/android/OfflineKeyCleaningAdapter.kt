/*
 * Schedules deletion of an offline key once its end time arrives. It uses a delayed one-time
 * WorkManager request whose input names OfflineKeyDeletingWorker and carries the key's entity id.
 * The work is unique per entity id.
 */
package com.alraria.mobilesdk.adapter.android

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.alraria.mobilesdk.adapter.android.workmanager.MobileSdkWorker
import com.alraria.mobilesdk.adapter.android.workmanager.OfflineKeyDeletingWorker
import com.alraria.mobilesdk.core.port.spi.offlinekey.OfflineKeyCleaningPort
import com.alraria.mobilesdk.domain.model.OfflineKeyModel
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import java.time.Duration
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit

class OfflineKeyCleaningAdapter(
    private val applicationContext: Context,
    private val logger: IMobileSdkLogger = MobileSdkLogger(
        OfflineKeyCleaningAdapter::class.java
    )
) : OfflineKeyCleaningPort {

    override fun scheduleClearing(offlineKeyModel: OfflineKeyModel, entityId: Long) {
        logger.info("Launching a one-time-work-request for removing offline key with id $entityId")

        val end = offlineKeyModel.end
        val now = OffsetDateTime.now()
        // Counts whole seconds from now until end, truncated: an end 90.7 s ahead gives 90 s. An
        // end already in the past gives a negative duration.
        val timeUntilEnd = Duration.ofSeconds(ChronoUnit.SECONDS.between(now, end))

        // The entity id is stored as a string value in the input data.
        val data = workDataOf(
            "WORKER_CLASS_NAME" to OfflineKeyDeletingWorker::class.qualifiedName,
            "OFFLINE_KEY_ID" to "$entityId",
        )

        // Besides the shared tag, the entity id tag lets work for a single key be looked up or
        // cancelled by tag.
        val builder: OneTimeWorkRequest.Builder =
            OneTimeWorkRequestBuilder<MobileSdkWorker>()
                .addTag("OfflineKeyCleaning")
                .addTag("$entityId")

        val deleteOfflineKeyRequest = builder
            .setInitialDelay(timeUntilEnd)
            .setInputData(data)
            .build()

        // The unique work name is the bare entity id. Scheduling the same key again replaces its
        // earlier request, and the delay restarts from the new end time.
        WorkManager.getInstance(applicationContext)
            .enqueueUniqueWork(
                "$entityId",
                ExistingWorkPolicy.REPLACE,
                deleteOfflineKeyRequest,
            )
    }
}
