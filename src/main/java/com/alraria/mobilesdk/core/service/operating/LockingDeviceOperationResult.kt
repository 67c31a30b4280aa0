/*
 * Common result type for lock and unlock attempts; sealed, so its implementations lie in this
 * package and module.
 */
package com.alraria.mobilesdk.core.service.operating

public sealed interface LockingDeviceOperationResult
