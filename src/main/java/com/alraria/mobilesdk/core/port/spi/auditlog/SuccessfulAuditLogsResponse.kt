package com.alraria.mobilesdk.core.port.spi.auditlog

import java.security.cert.X509Certificate

/**
 * Response from Locking Device with audit logs.
 */
data class SuccessfulAuditLogsResponse(
    val lockOperationalCertificate: X509Certificate,
    val entries: List<AuditLogResponseEntry>,
) : AuditLogsResponse() {

    /**
     * Empty companion lets extension functions be declared on
     * SuccessfulAuditLogsResponse.Companion.
     */
    companion object
}
