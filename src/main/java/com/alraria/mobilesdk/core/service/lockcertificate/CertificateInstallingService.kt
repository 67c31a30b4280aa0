/*
 * Installs an issued certificate on the lock at a given MAC address and reports progress as lock
 * certificate events. install first sends INSTALLING, then logs into the lock with at most one
 * delegation token valid at the current time, clears the cached scanned lock for that address, and
 * injects the certificate. A Failed injection result sends FAILED, deletes the certificate from
 * the repository and returns Failure. A login or injection exception sends FAILED and returns
 * Failure but keeps the certificate. Any other exception reaches the caller after INSTALLING has
 * already been sent.
 */
package com.alraria.mobilesdk.core.service.lockcertificate

import com.alraria.mobilesdk.core.port.spi.CachedScannedLockClearingPort
import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.core.port.spi.LockLoginPort
import com.alraria.mobilesdk.core.port.spi.exception.LockCertificateInjectingException
import com.alraria.mobilesdk.core.port.spi.exception.LockLoginException
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificateInjectingPort
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.LockCertificateStateEvent
import com.alraria.mobilesdk.domain.model.certificate.IssuedCertificateModel
import com.alraria.mobilesdk.domain.repository.LockingDeviceCertificateRepository
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger

import java.time.OffsetDateTime

class CertificateInstallingService(
    private val lockLogin: LockLoginPort,
    private val lockCertificateInjecting: LockCertificateInjectingPort,
    private val lockingDeviceCertificateRepository: LockingDeviceCertificateRepository,
    private val eventSending: EventSendingPort,
    private val cachedScannedLockClearing: CachedScannedLockClearingPort,
) : ICertificateInstallingService {

    private val logger: IMobileSdkLogger = MobileSdkLogger(CertificateInstallingService::class.java)

    override fun install(
        macAddress: String,
        certificate: IssuedCertificateModel
    ): ICertificateInstallingService.Result {
        eventSending.sendEvent(
            EventModel.LockCertificate(
                event = LockCertificateStateEvent.INSTALLING,
                macAddress = macAddress,
            )
        )
        try {
            val now = OffsetDateTime.now()
            // The list holds the delegation only when getValidDelegation finds one for now and its
            // delegation is non-null; otherwise login is attempted with an empty list.
            val tokens = certificate.getValidDelegation(now)?.delegation?.let { listOf(it) }
                ?: emptyList()
            lockLogin.login(macAddress, tokens)
            // This runs after a successful login but before injection, so the cached entry is gone
            // even when injection then fails.
            cachedScannedLockClearing.clearCachedScannedLock(macAddress)

            when (lockCertificateInjecting.inject(macAddress, certificate)) {
                LockCertificateInjectingPort.Result.Failed -> {
                    eventSending.sendEvent(
                        EventModel.LockCertificate(
                            event = LockCertificateStateEvent.FAILED,
                            macAddress = macAddress,
                        )
                    )
                    logger.error("Certificate installing failed")
                    // Only this path removes the stored certificate; the exception paths below
                    // leave it in the repository.
                    lockingDeviceCertificateRepository.delete(certificate)
                    return ICertificateInstallingService.Result.Failure
                }

                LockCertificateInjectingPort.Result.Success -> Unit
            }
            return ICertificateInstallingService.Result.Success
        } catch (e: LockLoginException) {
            eventSending.sendEvent(
                EventModel.LockCertificate(
                    event = LockCertificateStateEvent.FAILED,
                    macAddress = macAddress,
                )
            )
            logger.error("Certificate installing failed", e)
        } catch (e: LockCertificateInjectingException) {
            eventSending.sendEvent(
                EventModel.LockCertificate(
                    event = LockCertificateStateEvent.FAILED,
                    macAddress = macAddress,
                )
            )
            logger.error("Certificate installing failed", e)
        }

        // Reached only from the two catch blocks, since both outcomes of the try return directly.
        return ICertificateInstallingService.Result.Failure
    }
}
