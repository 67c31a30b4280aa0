/*
 * Polls a fetching port until a lock certificate comes back issued, then stores it and refreshes
 * accesses for its system. pollForIssuedCertificate drives the flow, while doFetchCertificate
 * waits, fetches and calls itself again for up to five attempts. A non-null certificate is saved
 * to the repository first, and only then are accesses refreshed by its system id. A timeout, a
 * refresh answered from the database, or any non-cancellation exception sends a FAILED lock
 * certificate event for the lock's address and returns null.
 */
package com.alraria.mobilesdk.core.service.lockcertificate

import com.alraria.mobilesdk.core.port.spi.EventSendingPort
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificateFetchingPort
import com.alraria.mobilesdk.core.service.IAccessRefreshingService
import com.alraria.mobilesdk.domain.model.EventModel
import com.alraria.mobilesdk.domain.model.LockCertificateStateEvent
import com.alraria.mobilesdk.domain.model.certificate.IssuedCertificateModel
import com.alraria.mobilesdk.domain.model.certificate.LockCertificate
import com.alraria.mobilesdk.domain.model.lock.LockModel
import com.alraria.mobilesdk.domain.repository.LockingDeviceCertificateRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

internal class CertificatePollingService(
    private val lockCertificateFetching: LockCertificateFetchingPort,
    private val eventSending: EventSendingPort,
    private val accessRefreshingService: IAccessRefreshingService,
    private val lockingDeviceCertificateRepository: LockingDeviceCertificateRepository,
    private val pollingIntervalInMillis: Long = 2000,
) : ICertificatePollingService {
    private val logger: MobileSdkLogger = MobileSdkLogger(CertificatePollingService::class.java)

    /**
     * attemptNumber starts at 1 and grows by one on each recursive call, so the recursion depth is
     * bounded by the check against 5.
     */
    private suspend fun doFetchCertificate(
        lockCertificate: LockCertificate,
        attemptNumber: Int = 1,
    ): IssuedCertificateModel? {
        delay(pollingIntervalInMillis)
        val fetchResult = lockCertificateFetching.fetch(lockCertificate)
        // Retry until an issued certificate is returned or the attempts run out
        return when {
            fetchResult is LockCertificateFetchingPort.Result.Success &&
                fetchResult.certificate is IssuedCertificateModel -> fetchResult.certificate

            // A failure result and a success whose certificate is not an IssuedCertificateModel
            // both count as failed attempts. With the 2000 ms default, five attempts mean about 10
            // seconds of delay plus fetch time before null is returned.
            attemptNumber >= 5 -> null

            else -> doFetchCertificate(lockCertificate, attemptNumber + 1)
        }
    }

    override suspend fun pollForIssuedCertificate(
        lockCertificate: LockCertificate,
        lock: LockModel
    ): IssuedCertificateModel? {
        logger.info("Starting polling for certificate for lock `${lock.address}` and certificate `${lockCertificate.id}`")
        try {
            val issuedCertificate = doFetchCertificate(lockCertificate)
            return if (issuedCertificate != null) {
                // The save happens before the refresh, so the certificate stays stored even when a
                // failed refresh makes this method return null.
                lockingDeviceCertificateRepository.save(listOf(issuedCertificate))

                val refreshResult =
                    accessRefreshingService.refreshAccessesBySystemId(issuedCertificate.systemId)

                // Only a FromDatabase result is treated as a failed refresh; any other result
                // returns the certificate.
                if (refreshResult is IAccessRefreshingService.Result.FromDatabase) {
                    logger.warning("Could not refresh accesses for new certificate")

                    eventSending.sendEvent(
                        EventModel.LockCertificate(
                            LockCertificateStateEvent.FAILED,
                            lock.address,
                        )
                    )
                    null
                } else {
                    logger.info("Finished polling for certificate for lock `${lock.address}` and certificate `${lockCertificate.id}`")
                    issuedCertificate
                }
            } else {
                logger.warning("Issued certificate polling timed out for lock address `${lock.address}` and certificate `${lockCertificate.id}`")
                eventSending.sendEvent(
                    EventModel.LockCertificate(
                        LockCertificateStateEvent.FAILED,
                        lock.address,
                    )
                )
                null
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown so that coroutine cancellation propagates instead of being
            // reported as a FAILED event.
            if (e is CancellationException) throw e
            // Catching Throwable sends any other exception from fetch, save, refresh or event sending
            // down the same FAILED path.
            logger.warning("Certificate polling failed", e)
            // If sendEvent throws here, that exception leaves the method instead of returning
            // null.
            eventSending.sendEvent(
                EventModel.LockCertificate(LockCertificateStateEvent.FAILED, lock.address)
            )
            return null
        }
    }
}
