/*
 * One stateless success value shared by every successful lock or unlock.
 */
package com.alraria.mobilesdk.core.service.operating

public data object LockingDeviceOperationSuccess : LockingDeviceOperationResult
