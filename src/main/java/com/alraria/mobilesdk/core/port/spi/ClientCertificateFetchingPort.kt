package com.alraria.mobilesdk.core.port.spi

/**
 * This class is a representation of an out-side dependency relational to certificates.
 */
interface ClientCertificateFetchingPort {
  /**
   * This method will try and fetch a new client certificate
   */
  @Throws(InterruptedException::class)
  fun fetch(retryCount: Int, retryInterval: Long)
}
