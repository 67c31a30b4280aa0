/*
 * Sends each locally stored lock registration through the registration port and returns one result
 * for the whole batch. Registrations are tried in turn. Successful and invalid ones are deleted,
 * while one that hits an InternalException stays stored and makes the run return retry.
 */
package com.alraria.mobilesdk.adapter.android.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.alraria.mobilesdk.core.port.spi.LockRegistrationPort
import com.alraria.mobilesdk.core.port.spi.exception.InternalException
import com.alraria.mobilesdk.core.port.spi.exception.InvalidRequestException
import com.alraria.mobilesdk.domain.model.certificate.InstalledCertificatesModel
import com.alraria.mobilesdk.domain.repository.LockingDeviceRegistrationRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class LockRegistrationSendingWorker(
    applicationContext: Context,
    workerParameters: WorkerParameters,
    private val lockingDeviceRegistrationRepository: LockingDeviceRegistrationRepository,
    private val lockRegistrationPort: LockRegistrationPort
) : Worker(applicationContext, workerParameters) {
    private val logger: IMobileSdkLogger = MobileSdkLogger(LockRegistrationSendingWorker::class.java)

    override fun doWork(): Result {
        logger.info("Sending unsent lock registrations to Platform")
        // map is eager and visits every registration before any runs, so one failure does not stop
        // the rest; for three registrations where only the second throws InternalException, the
        // list is [false, true, false], the result is retry and only the second stays stored.
        val shouldRetry = lockingDeviceRegistrationRepository.loadAll().map { registration ->
            try {
                lockRegistrationPort.register(
                    registration.lockId,
                    registration.systemId,
                    InstalledCertificatesModel(
                        operationalCertificate = registration.operationalCertificate,
                        manufacturingCertificate = registration.manufacturingCertificate,
                    )
                )
                // Removing it after success keeps a retried run from registering it again.
                lockingDeviceRegistrationRepository.delete(registration.lockId)
                false
            } catch (err: InvalidRequestException) {
                logger.error("Lock cannot be registered", err)
                // An invalid request is dropped and does not by itself cause a retry.
                lockingDeviceRegistrationRepository.delete(registration.lockId)
                false
            } catch (err: InternalException) {
                logger.warning("Registering lock failed", err)
                true
            }
        }.any { it }

        // With no stored registrations the list is empty, any returns false, and the run succeeds.
        return if (shouldRetry) {
            Result.retry()
        } else {
            Result.success()
        }
    }
}
