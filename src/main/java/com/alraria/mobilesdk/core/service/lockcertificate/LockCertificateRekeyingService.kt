/*
 * Advances the certificate request stored for a lock to its next stage when that lock connects, so
 * the locking device can be rekeyed. The stored request is loaded from the repository and its type
 * chooses the path. A request awaiting a CSR is issued, then polled, then installed. A request
 * already issuing is polled and installed, and an issued certificate is installed directly. The
 * two small extension helpers chain these stages, so a stage that fails short-circuits to false,
 * and the overall result is true only when an install succeeds.
 */
package com.alraria.mobilesdk.core.service.lockcertificate

import com.alraria.mobilesdk.domain.model.certificate.AwaitingCsrModel
import com.alraria.mobilesdk.domain.model.certificate.IssuedCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.IssuingCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.LockCertificate
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockModel
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockModel
import com.alraria.mobilesdk.domain.repository.LockingDeviceCertificateRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

import kotlinx.coroutines.runBlocking

/**
 * Service to rekey a locking device on a physical lock.
 *
 * @property certificateIssuingService the service to handle certificate issuance with the backend
 * @property certificatePollingService the service to handle polling issued certificates from the backend
 * @property certificateInstallingService the service to handle installing certificates on a locking device
 * @property lockingDeviceCertificateRepository the repository providing the locking device certificates
 */
internal class LockCertificateRekeyingService(
    private val certificateIssuingService: ICertificateIssuingService,
    private val certificatePollingService: ICertificatePollingService,
    private val certificateInstallingService: ICertificateInstallingService,
    private val lockingDeviceCertificateRepository: LockingDeviceCertificateRepository,
) : ILockCertificateRekeyingService {
    private val logger: IMobileSdkLogger = MobileSdkLogger(LockCertificateRekeyingService::class.java)

    // Runs the block only when a certificate is present, otherwise yields null.
    private fun <T> IssuedCertificateModel?.ifAvailable(block: (IssuedCertificateModel) -> T): T? =
        if (this != null) block(this) else null

    /**
     * Returns true only when the installing service reports Success. An already present
     * certificate and a failed install both give false, so callers cannot tell "nothing to do"
     * from a failure.
     */
    private fun installCertificate(lockId: LockId, lockModel: LockModel, certificate: IssuedCertificateModel): Boolean {
        logger.info("Installing certificate `$certificate` for lock `$lockId`")

        // Checked before contacting the device, so a lock that already advertises the new key is
        // not sent the certificate again.
        if (lockModel.isCertificateAlreadyInstalled(certificate)) {
            logger.info("Certificate `${certificate.id}` is already installed for lock `$lockId`")
            return false
        }

        // Any result that is not Success is treated as a failed install.
        if(certificateInstallingService.install(lockModel.address, certificate) is ICertificateInstallingService.Result.Success){
            logger.info("Successfully installed certificate `${certificate.id}` for lock `$lockId`")
            return true
        }
        logger.info("Could not install certificate `${certificate.id}` for lock `$lockId`")
        return false
    }

    /**
     * A lock counts as holding the certificate when its advertised bytes equal the locking-device
     * advertised bytes stored with the certificate's public key.
     */
    private fun LockModel.isCertificateAlreadyInstalled(
        model: IssuedCertificateModel
    ) =  (advertisedBytes == model.publicKey.lockingDeviceAdvertisedBytes)

    /**
     * Reports only whether the issuing service returned a non-null result; the returned value
     * itself is discarded and the caller goes on to poll for the issued certificate.
     */
    private fun issueCertificate(
        lockId: LockId,
        connectedLock: ConnectedLockModel,
        certificate: AwaitingCsrModel
    ): Boolean {
        logger.info("Issuing certificate `${certificate.id}` for lock `$lockId`")
        return certificateIssuingService.issueCertificate(lockId, connectedLock, certificate)
            ?.let {
                logger.info("Started issuing new certificate `${certificate.id}` for lock `$lockId`")
                true
            } ?: kotlin.run {
            logger.info("Could not start issuing `${certificate.id}` for lock `$lockId`")
            false
        }
    }

    // Runs the block only when the receiver is true, otherwise yields null.
    private fun <T> Boolean.onSuccess(block: () -> T): T? =
        if (this) block() else null

    /**
     * Returns the issued certificate, or null when polling yields nothing; a null makes the
     * caller's ifAvailable skip installation and end with false.
     */
    private fun pollForIssuedCertificate(
        lockId: LockId,
        certificate: LockCertificate,
        lockModel: LockModel,
    ): IssuedCertificateModel? {
        val id = certificate.id
        logger.info("Polling issued certificate with id `$id` for lock `$lockId`")
        // runBlocking bridges the suspending poll into this synchronous flow, so the calling
        // thread is held until polling finishes.
        val issuedCertificateModel = runBlocking {
            certificatePollingService.pollForIssuedCertificate(certificate, lockModel)
        }
        if (issuedCertificateModel != null) {
            logger.info("Successfully polled new certificate `$id` for lock `$lockId`")
            return issuedCertificateModel
        }
        logger.info("Did not find new certificate `$id` for lock `$lockId`")
        return null
    }

    /**
     * The log line runs only for a non-null request, but the following let is not a safe call, so
     * a missing request still reaches the when, falls to else and returns false. Example: for an
     * IssuingCertificateModel, issuing is skipped, and a poll returning null gives false.
     */
    override fun handleLockCertificateRekey(lockId: LockId, connectedLock: ConnectedLockModel): Boolean =
        lockingDeviceCertificateRepository.loadByLockId(lockId)?.also {
            logger.info("Handling lock certificate rekey on connection to lock `$lockId`")
        }.let { requestedCertificate ->
            when (requestedCertificate) {
                is AwaitingCsrModel ->
                    issueCertificate(lockId, connectedLock, requestedCertificate).onSuccess {
                        // Reached only after issuing has started; the same request is passed to
                        // polling as its LockCertificate.
                        pollForIssuedCertificate(lockId, requestedCertificate, connectedLock.lockModel)
                            .ifAvailable { installCertificate(lockId, connectedLock.lockModel, it) }
                    } ?: false
                is IssuingCertificateModel ->
                    pollForIssuedCertificate(lockId, requestedCertificate, connectedLock.lockModel)
                        .ifAvailable { installCertificate(lockId, connectedLock.lockModel, it) } ?: false
                is IssuedCertificateModel ->
                    installCertificate(lockId, connectedLock.lockModel, requestedCertificate)
                else -> false
            }
        }
}
