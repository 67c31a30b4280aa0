/*
 * Uploads one stored signed certificate signing request, chosen by a certificate id in the worker
 * input, through the certificate issuing port. doWork loads the request from the repository,
 * issues it and then deletes it locally. An issuing failure caused by a network or server error
 * gives a retry; any other cause drops the stored request and fails.
 */
package com.alraria.mobilesdk.adapter.android.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.alraria.mobilesdk.adapter.backend.NetworkRequestFailedException
import com.alraria.mobilesdk.core.port.spi.exception.CertificateIssuingException
import com.alraria.mobilesdk.core.port.spi.lockcertificates.CertificateIssuingPort
import com.alraria.mobilesdk.domain.model.certificate.SignedCsrModel
import com.alraria.mobilesdk.domain.repository.CsrRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.alraria.platform.client.infrastructure.ServerException
import java.util.UUID

class CsrUploadWorker(
    applicationContext: Context,
    workerParameters: WorkerParameters,
    private val csrRepository: CsrRepository,
    private val certificateIssuing: CertificateIssuingPort,
) : Worker(applicationContext, workerParameters) {
    private val logger = MobileSdkLogger(CsrUploadWorker::class.java)

    override fun doWork(): Result {
        // This is declared outside both try blocks so the outer catch can reach the loaded
        // request; it is assigned before issue is called.
        lateinit var csr: SignedCsrModel
        return try {
            try {
                val certificateId = inputData.getString("CERTIFICATE_ID_KEY")
                // With no id, no run could ever succeed, so failure is returned rather than retry
                // and WorkManager does not rerun the work.
                if (certificateId == null) {
                    logger.warning("CERTIFICATE_ID key not found in input data")
                    return Result.failure()
                }
                logger.info("Starting CSR upload worker for certificate `$certificateId`")
                // UUID.fromString throws IllegalArgumentException for a malformed id, which the
                // inner catch turns into failure.
                val loadedCsr = csrRepository.load(UUID.fromString(certificateId))
                if (loadedCsr == null) {
                    logger.warning("No csr found in database for certificate `$certificateId`")
                    return Result.failure()
                }
                csr = loadedCsr
                certificateIssuing.issue(csr)
                // Deletion happens only after issue returns without throwing; on retry the request
                // stays stored so the next run loads it again.
                csrRepository.delete(csr)
                logger.info("CSR upload worker finished for certificate `$certificateId`")
                Result.success()
            } catch (e: IllegalArgumentException) {
                logger.error("Invalid CERTIFICATE_ID value", e)
                Result.failure()
            }
        } catch (certificateIssuingException: CertificateIssuingException) {
            val cause = certificateIssuingException.cause
            // For example, a NetworkRequestFailedException cause gives retry, while any other
            // cause, or no cause at all, gives failure.
            if (cause is NetworkRequestFailedException || cause is ServerException) {
                logger.warning("Certificate issuing failed temporarily, retrying", certificateIssuingException)
                Result.retry()
            } else {
                logger.error("Certificate issuing failed permanently, cancelling", certificateIssuingException)
                // We cannot retry this operation if the error is not retryable
                // We drop these csrs
                csrRepository.delete(csr)
                Result.failure()
            }
        }
    }
}
