/*
 * Runs certificate issuing for a connected lock. It checks that the lock can be rekeyed, sends
 * REQUESTING, logs in with any delegation valid now, has the lock sign a CSR for the awaiting
 * certificate, and passes that signed CSR on for issuing. On success the signed CSR is returned.
 * Every failure is caught, logged with the lock id, system id and lock details, mapped to a
 * certificate event, and answered with null. When the issuing step throws
 * CertificateIssuingException, the signed CSR is saved and a background upload keyed by the
 * certificate id is started, so the request is kept.
 */
package com.alraria.mobilesdk.core.service.lockcertificate

import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.core.port.spi.LockLoginPort
import com.alraria.mobilesdk.core.port.spi.exception.CertificateIssuingException
import com.alraria.mobilesdk.core.port.spi.exception.RekeyingNotSupportedException
import com.alraria.mobilesdk.core.port.spi.lockcertificates.CertificateIssuingPort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.CertificateRekeyingCheckingPort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.CsrUploadingPort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCsrSigningPort
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.LockCertificateStateEvent
import com.alraria.mobilesdk.domain.model.certificate.AwaitingCsrModel
import com.alraria.mobilesdk.domain.model.certificate.SignedCsrModel
import com.alraria.mobilesdk.domain.model.lock.ConnectedLockModel
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.repository.CsrRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

import java.time.OffsetDateTime

internal class CertificateIssuingService(
    private val lockLogin: LockLoginPort,
    private val lockCsrSigning: LockCsrSigningPort,
    private val certificateIssuing: CertificateIssuingPort,
    private val csrRepository: CsrRepository,
    private val rekeyingChecking: CertificateRekeyingCheckingPort,
    private val csrUploading: CsrUploadingPort,
    private val eventSending: EventSendingPort,
) : ICertificateIssuingService {

    private val logger: IMobileSdkLogger = MobileSdkLogger(CertificateIssuingService::class.java)

    override fun issueCertificate(
        lockId: LockId,
        connectedLock: ConnectedLockModel,
        certificate: AwaitingCsrModel
    ): SignedCsrModel? {
        val macAddress = connectedLock.lockModel.address
        // This is lateinit because it is set inside try but read both in the catch block and after
        // it. It is assigned only once createSignedCsr returns.
        lateinit var signedCsr: SignedCsrModel

        try {
            logger.info("Starting certificate issuing for lock id: `$lockId`, lock address: `$macAddress` and certificate: `$certificate`")
            // If this check throws, no REQUESTING event is sent. A RekeyingNotSupportedException
            // maps to REKEYING_NOT_SUPPORTED below, and anything else maps to FAILED.
            rekeyingChecking.checkRekeyingCapability(macAddress)
            eventSending.sendEvent(
                EventModel.LockCertificate(
                    event = LockCertificateStateEvent.REQUESTING,
                    macAddress = macAddress,
                )
            )

            val now = OffsetDateTime.now()
            // The token rule matches installing: a one-element list when a delegation is valid at
            // now, otherwise an empty list.
            val tokens = certificate.getValidDelegation(now)?.delegation?.let { listOf(it) }
                ?: emptyList()
            lockLogin.login(macAddress, tokens)
            signedCsr = lockCsrSigning.createSignedCsr(macAddress, certificate)
            certificateIssuing.issue(signedCsr)

            logger.info("Finished certificate issuing for lock id: `$lockId`,  lock address: `$macAddress` and certificate: `$certificate`")
        } catch (e: Throwable) {
            val systemIdLog = certificate.systemId.toString()
            val detailsLog = connectedLock.lockInfoModel
            val lockLog = "lock `$lockId` in system `$systemIdLog`, with details $detailsLog"

            when (e) {
                is CertificateIssuingException -> {
                    logger.warning(
                        "Certificate issuing failed for $lockLog. Saving signed Csr to database",
                        e
                    )
                    // The signed CSR is stored before the background upload for certificate.id
                    // starts, and REQUEST_QUEUED is sent last, so the request is kept even though
                    // this call returns null.
                    csrRepository.save(signedCsr)
                    csrUploading.startBackgroundProcess(certificate.id)

                    eventSending.sendEvent(
                        EventModel.LockCertificate(
                            event = LockCertificateStateEvent.REQUEST_QUEUED,
                            macAddress = macAddress,
                        )
                    )
                }

                is RekeyingNotSupportedException -> {
                    logger.warning("$lockLog does not support rekeying", e)

                    eventSending.sendEvent(
                        EventModel.LockCertificate(
                            event = LockCertificateStateEvent.REKEYING_NOT_SUPPORTED,
                            macAddress = macAddress,
                        )
                    )
                }

                else -> {
                    // Any other Throwable lands here as FAILED, including one thrown by login or
                    // CSR signing.
                    logger.error("Certificate issuing failed for " + lockLog, e)

                    eventSending.sendEvent(
                        EventModel.LockCertificate(
                            event = LockCertificateStateEvent.FAILED,
                            macAddress = macAddress,
                        )
                    )
                }
            }
            return null
        }

        return signedCsr
    }
}
