package com.alraria.mobilesdk.core.service.lockcertificate

/**
 * CertificateRefreshingService returns before the refresh finishes.
 */
internal interface ICertificateRefreshingService {
    /**
     * Refreshes the lock certificates of all stored systems.
     */
    fun refreshCertificates()
}
