/*
 * Common sealed parent of the success and failure outcomes of a page fetch.
 */
package com.alraria.mobilesdk.core.service.unclaimedlockingdevicefetching

internal sealed interface UnclaimedLockingDeviceFetchingResult
