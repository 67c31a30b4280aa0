/*
 * Checks a lock's internal clock against the phone's clock and, when the lock lags too far behind,
 * writes a signed time to the lock. update reads the lock time and compares it with the device
 * time. Only when the lock is behind does it call updateLockingDeviceTime, which gets a
 * certificate serial number, requests a signed time and saves it to the lock by its MAC address.
 * Each stage catches its own port exception and logs a warning, so those failures end the update
 * quietly instead of being thrown to the caller.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.core.port.spi.LockTimeFetchingPort
import com.alraria.mobilesdk.core.port.spi.LockTimeSavingPort
import com.alraria.mobilesdk.core.port.spi.SignedTimeFetchingPort
import com.alraria.mobilesdk.core.port.spi.exception.LockCertificateSerialNumberFetchingException
import com.alraria.mobilesdk.core.port.spi.exception.LockTimeFetchingException
import com.alraria.mobilesdk.core.port.spi.exception.LockTimeSavingException
import com.alraria.mobilesdk.core.port.spi.exception.SignedTimeFetchingException
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificateSerialNumberFetchingPort
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.CertificateSerialNumber
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockTimeModel
import com.alraria.mobilesdk.logger.MobileSdkLogger
import java.util.Calendar

/**
 * Port implementation responsible for updating the lock's time.
 *
 * See [ILockTimeUpdatingService]
 */
class LockTimeUpdatingService(
    private val lockTimeFetching: LockTimeFetchingPort,
    private val signedTimeFetching: SignedTimeFetchingPort,
    private val lockCertificateSerialNumberFetching: LockCertificateSerialNumberFetchingPort,
    private val lockTimeSaving: LockTimeSavingPort,
    private val logger: MobileSdkLogger = MobileSdkLogger(LockTimeUpdatingService::class.java),
) : ILockTimeUpdatingService {
    companion object {
        /**
         * When handling lock time, time has drifted to the past if it is behind this limit.
         */
        private const val TIME_DRIFT_PAST_THRESHOLD = 60_000 // 60 seconds
    }

    override fun update(macAddress: String, lockId: LockId, systemId: SystemId) {
        try {
            logger.info("Fetching internal time of lock `$macAddress`")
            val currentLockTime = lockTimeFetching.fetchLockTime(macAddress)
            logger.info("Fetched internal time `${currentLockTime.time}` of lock `$macAddress`")
            val mobileDeviceTime = Calendar.getInstance().timeInMillis
            logger.info("Current device time `$mobileDeviceTime`")
            // Example: with device time 1_000_000 the limit is 940_000, so a lock at 930_000 is
            // updated, while a lock at 950_000 or at 1_200_000 is left alone.
            if (currentLockTime.time < mobileDeviceTime - TIME_DRIFT_PAST_THRESHOLD) {
                logger.info("Lock time `${currentLockTime.time}` has drifted to the past by more than `${TIME_DRIFT_PAST_THRESHOLD}` milliseconds")
                updateLockingDeviceTime(lockId, systemId, macAddress, currentLockTime)
            }
        } catch (exception: LockTimeFetchingException) {
            logger.warning("Lock time fetching failed", exception)
        }
    }

    private fun updateLockingDeviceTime(lockId: LockId, systemId: SystemId, macAddress: String, currentLockTime: LockTimeModel) {
        try {
            logger.info("Updating locking device $macAddress time. Current lock time: $currentLockTime")
            // The serial number may be null when its lookup fails, and the signed time request is
            // still made with that null.
            val serialNumber = fetchCertificateSerialNumber(macAddress)
            val signedLockTime = signedTimeFetching.fetchSignedTime(lockId, systemId, currentLockTime, serialNumber)
            // Saving is reached only after a signed time was obtained, because a fetching
            // exception skips straight to its catch.
            lockTimeSaving.saveLockTime(macAddress, signedLockTime)
            logger.info("Locking device $macAddress time updated with signed time $signedLockTime")
        } catch (exception: SignedTimeFetchingException) {
            logger.warning("Signed time fetching failed", exception)
        } catch (exception: LockTimeSavingException) {
            logger.warning("Lock time saving failed", exception)
        }
    }

    /**
     * Turns a serial number lookup failure into null, so the time update can continue without it.
     */
    private fun fetchCertificateSerialNumber(macAddress: String): CertificateSerialNumber? = try {
        lockCertificateSerialNumberFetching.fetchCertificateSerialNumber(macAddress)
    } catch (exception: LockCertificateSerialNumberFetchingException) {
        logger.warning("Certificate serial number fetching failed", exception)
        null
    }
}
