/*
 * Fetches one page of unclaimed locking devices for a system and wraps the outcome as a success or
 * failure result. fetchUnclaimedLockingDevices checks the limit, looks the system up in the
 * repository and calls the port. It then hands a successful page to handleSuccess, which maps the
 * items to domain devices and chooses Partial or Complete. Callers page through by passing each
 * Partial's token back in until Complete is returned.
 */
package com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching

import com.alraria.mobilesdk.core.port.spi.UnclaimedLockingDeviceFetchingPort
import com.alraria.mobilesdk.domain.model.PagedUnclaimedLockingDevices
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.SystemModel
import com.alraria.mobilesdk.domain.model.lock.UnclaimedLockingDevice
import com.alraria.mobilesdk.domain.repository.SystemRepository
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class UnclaimedLockingDeviceFetchingService(
    private val unclaimedLockingDeviceFetchingPort: UnclaimedLockingDeviceFetchingPort,
    private val systemRepository: SystemRepository,
) : IUnclaimedLockingDeviceFetchingService {
    private val logger = MobileSdkLogger(UnclaimedLockingDeviceFetchingService::class.java)

    /**
     * Copies id, name and system id from each item but takes systemName from the looked-up system.
     * A non-null next token yields Partial, so a page of 3 devices with a token gives Partial with
     * those 3, and a null token gives Complete.
     */
    private fun handleSuccess(
        pagedUnclaimedLockingDevices: PagedUnclaimedLockingDevices,
        system: SystemModel,
    ): FetchingSuccess {
        val unclaimedLockingDevices = pagedUnclaimedLockingDevices.items.map {
            UnclaimedLockingDevice(
                lockingDeviceId = it.lockId,
                name = it.name,
                systemId = it.systemId,
                systemName = system.name,
            )
        }
        val nextPageToken = pagedUnclaimedLockingDevices.nextPageToken
        if (nextPageToken != null) {
            logger.info("Fetched `${unclaimedLockingDevices.size}` unclaimed locking devices, next page available")
            return FetchingSuccess.Partial(
                nextPageToken = nextPageToken,
                unclaimedLockingDevices = unclaimedLockingDevices,
            )
        }
        logger.info("Fetched all `${unclaimedLockingDevices.size}` unclaimed locking devices successfully")
        return FetchingSuccess.Complete(
            unclaimedLockingDevices,
        )
    }

    override fun fetchUnclaimedLockingDevices(
        systemId: SystemId,
        nextPageToken: String?,
        limit: Int,
    ): UnclaimedLockingDeviceFetchingResult {
        // Limits from 1 to 100 inclusive pass, while 0 or 101 fail with InvalidLimit before any
        // repository or port call.
        if (limit < 1 || limit > 100) {
            logger.warning("Invalid limit `${limit}` provided")
            return FetchingFailure(UnclaimedLockingDeviceFetchingFailureReason.InvalidLimit)
        }

        logger.info("Retrieving system with id `${systemId}`")
        // The system is used later only for its name, but a missing one ends the fetch with
        // SystemNotFound.
        val system = this.systemRepository.getSystemById(systemId)
        if (system == null) {
            logger.warning("System with id `${systemId}` not found")
            return FetchingFailure(UnclaimedLockingDeviceFetchingFailureReason.SystemNotFound)
        }

        // Both branches pass the token to the port unchanged, so the branch only picks the log
        // message.
        val result = if (nextPageToken != null) {
            logger.info("Fetching next page of unclaimed locking devices with limit of `$limit` from system `${systemId}`")
            this.unclaimedLockingDeviceFetchingPort.fetchUnclaimedLockingDevices(
                systemId = systemId,
                limit = limit,
                nextPageToken = nextPageToken,
            )
        } else {
            logger.info("Fetching unclaimed locking devices from beginning with limit of `$limit` from system `${systemId}`")
            this.unclaimedLockingDeviceFetchingPort.fetchUnclaimedLockingDevices(
                systemId = systemId,
                limit = limit,
                nextPageToken = null,
            )
        }
        val pagedUnclaimedLockingDevices: PagedUnclaimedLockingDevices
        // Any port failure, whatever its cause, is reported as NetworkError, and getOrThrow cannot
        // throw here because success was checked first.
        if (result.isSuccess) {
            pagedUnclaimedLockingDevices = result.getOrThrow()
        } else {
            logger.info("Failed to fetch unclaimed locking devices due to network error")
            return FetchingFailure(UnclaimedLockingDeviceFetchingFailureReason.NetworkError)
        }
        return handleSuccess(pagedUnclaimedLockingDevices, system)
    }
}
