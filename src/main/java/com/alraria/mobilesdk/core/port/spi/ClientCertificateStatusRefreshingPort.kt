package com.alraria.mobilesdk.core.port.spi

/**
 * This class is a representation of an out-side dependency to set the status for client certificates.
 */
internal interface ClientCertificateStatusRefreshingPort {

  /**
   * This method will refresh the status of the client certificates.
   */
  suspend fun refreshClientCertificateStatus()
}
