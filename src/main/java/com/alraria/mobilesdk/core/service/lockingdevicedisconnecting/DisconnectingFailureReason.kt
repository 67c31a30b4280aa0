/*
 * Lists the reasons a disconnect from a locking device can fail.
 */
package com.alraria.mobilesdk.core.service.lockingdevicedisconnecting

enum class DisconnectingFailureReason {
    LockingDeviceNotConnected,
}
