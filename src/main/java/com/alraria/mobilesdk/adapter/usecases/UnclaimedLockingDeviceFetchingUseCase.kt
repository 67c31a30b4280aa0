/*
 * Fetches one page of unclaimed locking devices and reports it through a callback. The call is
 * synchronous: the service runs on the caller's thread, and the callback fires before the method
 * returns. The service result takes one of three shapes: a complete list, a partial page with a
 * token for the next page, or a failure with a reason. Each shape is mapped to the matching public
 * result, and the outcome is logged.
 */
package com.alraria.mobilesdk.adapter.usecases

import androidx.core.util.Consumer

import com.alraria.mobilesdk.api.UnclaimedLockingDeviceFetching
import com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching.FetchingFailure
import com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching.FetchingSuccess
import com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching.IUnclaimedLockingDeviceFetchingService
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.logger.MobileSdkLogger

import java.util.UUID

internal class UnclaimedLockingDeviceFetchingUseCase(
    private val unclaimedLockingDeviceFetchingService: IUnclaimedLockingDeviceFetchingService,
) : UnclaimedLockingDeviceFetching {
    private val logger = MobileSdkLogger(UnclaimedLockingDeviceFetchingUseCase::class.java)

    override fun fetchUnclaimedLockingDevices(
        systemId: UUID,
        nextPageToken: String?,
        limit: Int?,
        callback: Consumer<UnclaimedLockingDeviceFetching.Result>,
    ) {
        logger.info("Fetching unclaimed locking devices from system `$systemId`")
        // A null limit becomes 50, and a given limit is passed on unchecked, so an out-of-range
        // value such as 0 or 101 is left for the service to handle.
        val result = unclaimedLockingDeviceFetchingService.fetchUnclaimedLockingDevices(
            SystemId(systemId),
            nextPageToken,
            limit ?: 50,
        )
        when (result) {
            is FetchingSuccess -> {
                // Both success subtypes carry the device list, so the list is mapped once here
                // before the subtype is checked.
                val unclaimedLockingDevices = result.unclaimedLockingDevices.map { it.toApiModel() }
                when (result) {
                    is FetchingSuccess.Complete -> {
                        logger.info("Fetched all unclaimed locking devices successfully")
                        callback.accept(
                            UnclaimedLockingDeviceFetching.Result.Success.Complete(
                                unclaimedLockingDevices = unclaimedLockingDevices,
                            ),
                        )
                    }

                    is FetchingSuccess.Partial -> {
                        // The returned nextPageToken is what the caller passes back as
                        // nextPageToken to get the following page.
                        logger.info("Fetched unclaimed locking devices partially")
                        callback.accept(
                            UnclaimedLockingDeviceFetching.Result.Success.Partial(
                                nextPageToken = result.nextPageToken,
                                unclaimedLockingDevices = unclaimedLockingDevices,
                            ),
                        )
                    }
                }
            }

            is FetchingFailure -> {
                // The failure is logged at info level, not error level, and the reason enum is
                // turned into readable text before it reaches the callback.
                logger.info("Failed to fetch unclaimed locking devices `${result.reason}`")
                callback.accept(
                    UnclaimedLockingDeviceFetching.Result.Failure(
                        reason = result.reason.toApiModel(),
                    ),
                )
            }
        }
    }
}
