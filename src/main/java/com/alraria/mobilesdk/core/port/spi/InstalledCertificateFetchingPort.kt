/*
 * Fetches the installed certificates for the device with the given MAC address as one model.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.certificate.InstalledCertificatesModel

interface InstalledCertificateFetchingPort {
  fun fetchInstalledCertificates(macAddress: String): InstalledCertificatesModel
}
