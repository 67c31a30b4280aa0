/*
 * Declares no members; it only types the locking service implementation.
 */
package com.alraria.mobilesdk.core.service.locking

internal interface ILockingDeviceLockingService {
}
