package com.alraria.mobilesdk.adapter.android.workmanager

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.alraria.mobilesdk.adapter.backend.NetworkRequestFailedException
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogSendingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceFetchingPort
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceReplacingPort
import com.alraria.mobilesdk.core.port.spi.exception.AuditLogSendingException
import com.alraria.mobilesdk.domain.model.AuditLogEntryModel
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.CertificateProvider
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceOperationalCertificate
import com.alraria.mobilesdk.domain.repository.AuditLogRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.alraria.platform.client.infrastructure.ServerException

/**
 * This worker is responsible for managing the upload of audit log entries to the backend.
 *
 * The audit log entries are loaded from the audit log repository,
 * and afterwards will be deleted from it, so they cannot be uploaded again.
 *
 * The worker relies on having the lock's operational certificate injected as input data.
 * If the worker is instantiated without a certificate in its input data, it will fail.
 *
 * The lock system info resolver looks up the system ID and lock ID the certificate
 * is associated with.
 *
 * Once lock id information has been retrieved, the log entries for that lock id will be uploaded
 * in a single batch.
 *
 * @param applicationContext The application context.
 * @param workerParameters Parameters to setup the internal state of this worker.
 * @param auditLogSendingPort The port that sends audit log entries to the backend.
 * @param auditLogRepository The repository that loads and deletes local audit log entries.
 * @param lockSystemInfoResolver The resolver that translates lock certificates to system and lock ids.
 * @param sequenceFetchingPort The port that fetches the sequence numbers of a system.
 * @param sequenceReplacingPort The port that replaces the locally stored sequence numbers.
 */

internal class AuditLogUploadByOperationalCertificateWorker(
    applicationContext: Context,
    workerParameters: WorkerParameters,
    private val auditLogSendingPort: AuditLogSendingPort,
    private val auditLogRepository: AuditLogRepository,
    private val lockSystemInfoResolver: LockSystemInfoResolver,
    private val sequenceFetchingPort: SequenceFetchingPort,
    private val sequenceReplacingPort: SequenceReplacingPort
) : Worker(applicationContext, workerParameters) {
    private val logger: IMobileSdkLogger = MobileSdkLogger(AuditLogUploadByOperationalCertificateWorker::class.java)

    /**
     * Returns null both when the key is absent and when the bytes cannot be turned into a
     * certificate. Any exception is logged and swallowed here, so doWork ends with failure instead
     * of crashing.
     */
    private fun parseInputDataToLockingDeviceOperationalCertificate(workerInputData: Data): LockingDeviceOperationalCertificate? {
        return try {
            val operationalCertificateAsByteArray = workerInputData.getByteArray("LOCK_OPERATIONAL_CERTIFICATE_KEY")
                ?: return null
            val operationalCertificate = CertificateProvider.createCertificate(operationalCertificateAsByteArray)

            LockingDeviceOperationalCertificate(operationalCertificate)

        } catch (e: Exception) {
            logger.error("Failed to parse worker input data into a certificate", e)
            null
        }
    }

    private fun processAuditLogEntriesForLock(lockSystemInfo: LockSystemInfo): Result {
        logger.info("Finding audit trails from database by lock id `${lockSystemInfo.lockId}`")
        // Only this lock's entries are loaded. Entries stored for other locks stay in the
        // repository untouched.
        val entries = auditLogRepository.loadByLockId(lockSystemInfo.lockId)
        logger.info("Found ${entries.size} audit trails")

        // With no stored entries the backend is never called, and the run still counts as a
        // success.
        return if (entries.isNotEmpty()) {
            logger.info("Start sending audit logs to backend")
            sendEntries(lockSystemInfo, entries)
        } else {
            Result.success()
        }
    }

    /**
     * A refresh failure is only logged as a warning. By this point the entries are already
     * uploaded and deleted, so the result stays success.
     */
    private fun refreshSequenceNumbers(systemId: SystemId) {
        logger.info("Refreshing sequence numbers for system `$systemId`")
        runCatching {
            val sequences = sequenceFetchingPort.fetchSequences(systemId)
            sequenceReplacingPort.replace(sequences)
            logger.info("Sequence number refreshing succeeded")
        }.onFailure { throwable -> logger.warning("Failed to refresh sequence numbers", throwable) }
    }

    private fun sendEntries(lockSystemInfo: LockSystemInfo, entries: List<AuditLogEntryModel>): Result {
        return try {
            logger.info("Uploading `${entries.size}` audit log entries for lock `${lockSystemInfo.lockId}`")
            // Only AuditLogSendingException is handled below. Any other exception from send
            // propagates out of doWork, and the entries are kept.
            auditLogSendingPort.send(lockSystemInfo.systemId, lockSystemInfo.lockId, entries)

            // The uploaded entries are removed locally so they are not uploaded again.
            auditLogRepository.deleteEntries(entries.map { it.entryId })
            // This runs after the delete, so a refresh problem can never cause the same entries to
            // be uploaded twice.
            refreshSequenceNumbers(lockSystemInfo.systemId)
            Result.success()
        } catch (auditLogSendingException: AuditLogSendingException) {
            val cause = auditLogSendingException.cause
            // Only a network failure or a ServerException counts as temporary. On retry the
            // entries are not deleted, so the next run loads and sends them again.
            if (cause is NetworkRequestFailedException || cause is ServerException) {
                logger.warning("Sending audit logs failed temporarily, retrying", auditLogSendingException)
                Result.retry()
            } else {
                logger.error("Sending audit logs failed permanently, cancelling", auditLogSendingException)
                // We cannot retry this operation if the error is not retryable
                // We drop these audit logs
                auditLogRepository.deleteEntries(entries.map { it.entryId })
                Result.failure()
            }
        }
    }

    override fun doWork(): Result {
        val certificate = parseInputDataToLockingDeviceOperationalCertificate(inputData)
            ?: return Result.failure() // The entries won't be deleted, and the job should never restart.

        // A certificate that does not map to a known system and lock also ends the job
        // permanently.
        val lockSystemInfo = lockSystemInfoResolver.resolveLockSystemInfo(certificate)
            ?: return Result.failure() // The entries won't be deleted, and the job should never restart.

        logger.info("Found lock id `${lockSystemInfo.lockId}` in system `${lockSystemInfo.systemId}`")
        return processAuditLogEntriesForLock(lockSystemInfo)
    }
}
