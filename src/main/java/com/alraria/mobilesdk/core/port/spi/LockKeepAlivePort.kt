package com.alraria.mobilesdk.core.port.spi

/**
 * This class is a representation of an out-side dependency aimed to perform keep-alives on locks.
 */
internal interface LockKeepAlivePort {
  /**
   * This method will perform a keep-alive using a given locks mac-address
   * @returns Boolean indicating if the keep-alive was successful or not
   */
  fun keepAlive(macAddress: String): Boolean
}
