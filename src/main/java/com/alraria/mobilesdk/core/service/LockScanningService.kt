/*
 * Searches the advertised locks for the one whose address equals the requested lock's address.
 * scan waits a fixed 10 seconds, then watches the advertising flow for up to 10 more seconds. It
 * returns LockFound with the first match, or LockNotFound otherwise.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.core.port.spi.AdvertisingLocksObservingPort
import com.alraria.mobilesdk.domain.model.lock.LockModel
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import java.util.NoSuchElementException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

class LockScanningService(
    private val advertisingLocksObserving: AdvertisingLocksObservingPort,
    private val logger: IMobileSdkLogger = MobileSdkLogger(LockScanningService::class.java)
) : ILockScanningService {

    /**
     * Scans for a specific lock.
     * @param lock a Model of the lock to scan for.
     * @return a Result object of the scan operation.
     */
    override suspend fun scan(lock: LockModel): ILockScanningService.Result =
        try {
            // The fixed wait plus the timeout window below means a miss takes about 20 seconds in
            // total.
            delay(10000)
            // withTimeoutOrNull returns null when the window expires instead of throwing, and the
            // elvis operator turns that null into LockNotFound.
            withTimeoutOrNull(10000) {
                // first suspends until a match arrives; if the flow completes with no match, it
                // throws the NoSuchElementException caught below.
                val foundLock = advertisingLocksObserving.observe().first {
                    it.address == lock.address
                }
                ILockScanningService.Result.LockFound(foundLock)
            } ?: ILockScanningService.Result.LockNotFound
        } catch (e: NoSuchElementException) {
            logger.warning("No lock ${lock.address} found", e)
            ILockScanningService.Result.LockNotFound
        } catch (e: TimeoutCancellationException) {
            logger.warning("No lock ${lock.address} found", e)
            ILockScanningService.Result.LockNotFound
        }
}
