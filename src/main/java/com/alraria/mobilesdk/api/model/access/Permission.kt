package com.alraria.mobilesdk.api.model.access

/**
 * Defines the list of allowed permissions.
 */
object Permission {
  /**
   * Plain String constants, the type Access.permissions holds, rather than an enum.
   */
  const val OPEN = "OPEN"
  const val UNKNOWN = "UNKNOWN"
  const val UPDATE_TIME = "UPDATE_TIME"
  const val UPDATE_FIRMWARE = "UPDATE_FIRMWARE"
}
