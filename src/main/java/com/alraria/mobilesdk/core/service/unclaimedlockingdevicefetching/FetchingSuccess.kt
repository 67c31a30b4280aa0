/*
 * Successful page outcomes: Partial carries a token for requesting the next page, Complete marks
 * the last page, and both expose the fetched devices.
 */
package com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching

import com.alraria.mobilesdk.domain.model.lock.UnclaimedLockingDevice

internal sealed interface FetchingSuccess : UnclaimedLockingDeviceFetchingResult {
    val unclaimedLockingDevices: List<UnclaimedLockingDevice>

    data class Partial(val nextPageToken: String, override val unclaimedLockingDevices: List<UnclaimedLockingDevice>) :
        FetchingSuccess

    data class Complete(override val unclaimedLockingDevices: List<UnclaimedLockingDevice>) :
        FetchingSuccess
}
