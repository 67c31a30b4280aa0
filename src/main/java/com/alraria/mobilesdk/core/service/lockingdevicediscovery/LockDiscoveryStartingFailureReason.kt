/*
 * Reasons why starting locking device discovery can be refused.
 */
package com.alraria.mobilesdk.core.service.lockingdevicediscovery

enum class LockDiscoveryStartingFailureReason {
    DiscoveryMustBeStartedInForeground,
    DiscoveryNeedsBluetoothPermission,
}
