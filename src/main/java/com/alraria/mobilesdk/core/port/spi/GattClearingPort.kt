package com.alraria.mobilesdk.core.port.spi

/**
 * Clears every GATT object at once; this port has no per-lock variant.
 */
interface GattClearingPort {
  /**
   * This method will clear all existing gatt objects
   */
  fun clear()
}
