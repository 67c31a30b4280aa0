/*
 * Enqueues a WorkManager request for MobileSdkWorker, which dispatches to CsrUploadWorker by the
 * class name in its input data. The certificate id travels as a string, and the work waits for a
 * connected network.
 */
package com.alraria.mobilesdk.adapter.android

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.alraria.mobilesdk.adapter.android.workmanager.CsrUploadWorker
import com.alraria.mobilesdk.adapter.android.workmanager.MobileSdkWorker
import com.alraria.mobilesdk.core.port.spi.lockcertificates.CsrUploadingPort
import com.alraria.mobilesdk.logger.MobileSdkLogger
import java.util.UUID

/**
 * Hands the upload of a signed CSR to WorkManager, so it runs once the device is online.
 */
class CsrUploadingAdapter(
    private val applicationContext: Context,
) : CsrUploadingPort {
    private val logger = MobileSdkLogger(CsrUploadingAdapter::class.java)

    override fun startBackgroundProcess(certificateId: UUID) {
        logger.info("Launching a one-time-work-request for uploading the csr of certificate `$certificateId`")

        // Every certificate's request shares the CsrUpload tag, so the tag can't single out one of
        // them; the unique work name below does that.
        val request = OneTimeWorkRequestBuilder<MobileSdkWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag("CsrUpload")
            .setInputData(
                workDataOf(
                    "WORKER_CLASS_NAME" to CsrUploadWorker::class.qualifiedName,
                    "CERTIFICATE_ID_KEY" to certificateId.toString(),
                ),
            )
            .build()

        // Unique work named per certificate with REPLACE: a second call for the same id cancels
        // the pending request and enqueues the new one. Calls for different ids run independently.
        WorkManager.getInstance(applicationContext)
            .enqueueUniqueWork("CsrUpload-$certificateId", ExistingWorkPolicy.REPLACE, request)
    }
}
