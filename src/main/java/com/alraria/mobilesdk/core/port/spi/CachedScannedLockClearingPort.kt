/*
 * Lets the core drop a cached scanned lock, keyed by MAC address.
 */
package com.alraria.mobilesdk.core.port.spi

interface CachedScannedLockClearingPort {
  fun clearCachedScannedLock(macAddress: String)
}
