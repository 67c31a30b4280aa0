/*
 * Queues the sending of pending lock registrations as background work that waits for a network
 * connection. The request is a MobileSdkWorker request whose input data carries
 * LockRegistrationSendingWorker's qualified name. It is enqueued as unique work under one fixed
 * name.
 */
package com.alraria.mobilesdk.adapter.android

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.alraria.mobilesdk.adapter.android.workmanager.LockRegistrationSendingWorker
import com.alraria.mobilesdk.adapter.android.workmanager.MobileSdkWorker
import com.alraria.mobilesdk.core.port.spi.claiming.LockRegistrationSendingPort
import com.alraria.mobilesdk.logger.MobileSdkLogger

class LockRegistrationSendingAdapter(
    private val applicationContext: Context,
    private val workManager: WorkManager? = null,
) : LockRegistrationSendingPort {
    private val logger = MobileSdkLogger(LockRegistrationSendingAdapter::class.java)
    /**
     * CONNECTED requires only some network connection, not validated internet access.
     */
    private val doWhenOnline = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    /**
     * Uses the injected WorkManager when one is given; otherwise it fetches the application's
     * instance on each access.
     */
    private val _workManager: WorkManager
        get() = workManager ?: WorkManager.getInstance(applicationContext)

    override fun sendPendingLockRegistrations() {
        logger.info("Launching a one-time-work-request for sending pending lock registrations")

        val data = workDataOf(
            "WORKER_CLASS_NAME" to LockRegistrationSendingWorker::class.qualifiedName,
        )

        val sendPendingLockRegistrationsRequest =
            OneTimeWorkRequestBuilder<MobileSdkWorker>()
                .setConstraints(doWhenOnline)
                .addTag("SendPendingLockRegistrations")
                .setInputData(data)
                .build()

        // REPLACE under one fixed unique name cancels any earlier pending or running request of
        // this name before enqueueing this one. At most one such request exists at a time, and
        // repeated calls restart it.
        _workManager.enqueueUniqueWork(
            "SendPendingLockRegistrations",
            ExistingWorkPolicy.REPLACE,
            sendPendingLockRegistrationsRequest,
        )
    }
}
