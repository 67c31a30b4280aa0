package com.alraria.mobilesdk.core.port.spi

/**
 * This class is a representation of an out-side dependency to clear the database
 */
interface DatabaseClearingPort {
  /**
   * This method will clear the database
   */
  fun clear()
}
