package com.alraria.mobilesdk.core.port.spi.auditlog

/**
 * Response from Locking Device when collecting audit logs.
 */
sealed class AuditLogsResponse
