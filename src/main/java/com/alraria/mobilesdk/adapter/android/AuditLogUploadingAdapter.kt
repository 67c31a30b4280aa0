/*
 * Enqueues a one-time WorkManager request for MobileSdkWorker. That worker uses WORKER_CLASS_NAME
 * to dispatch to AuditLogUploadByOperationalCertificateWorker, which receives the lock's
 * certificate as its DER-encoded bytes.
 */
package com.alraria.mobilesdk.adapter.android

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.alraria.mobilesdk.adapter.android.workmanager.AuditLogUploadByOperationalCertificateWorker
import com.alraria.mobilesdk.adapter.android.workmanager.MobileSdkWorker
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogUploadingPort
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceOperationalCertificate
import com.alraria.mobilesdk.logger.MobileSdkLogger

/**
 * Hands the upload of a lock's audit log to WorkManager; the worker finds the lock by its
 * operational certificate.
 */
class AuditLogUploadingAdapter(
    private val applicationContext: Context,
) : AuditLogUploadingPort {
    private val logger = MobileSdkLogger(AuditLogUploadingAdapter::class.java)

    override fun upload(lockingDeviceOperationalCertificate: LockingDeviceOperationalCertificate) {
        logger.info("Launching a one-time-work-request for uploading audit logs")

        // The CONNECTED constraint holds the work back while the device has no network, so an
        // upload requested offline runs once connectivity returns.
        val request = OneTimeWorkRequestBuilder<MobileSdkWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag("AuditLogUpload")
            .setInputData(
                workDataOf(
                    "WORKER_CLASS_NAME" to AuditLogUploadByOperationalCertificateWorker::class.qualifiedName,
                    "LOCK_OPERATIONAL_CERTIFICATE_KEY" to lockingDeviceOperationalCertificate.x509Certificate.encoded,
                ),
            )
            .build()

        // Plain enqueue rather than unique work, so each call adds a separate request, even for
        // the same certificate. All of them share the AuditLogUpload tag.
        WorkManager.getInstance(applicationContext).enqueue(request)
    }
}
