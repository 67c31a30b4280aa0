/*
 * Checks rekeying capability for the device with the given MAC address; the method returns
 * nothing.
 */
package com.alraria.mobilesdk.core.port.spi.lockcertificates

fun interface CertificateRekeyingCheckingPort {
    fun checkRekeyingCapability(macAddress: String)
}
