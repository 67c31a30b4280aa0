package com.alraria.mobilesdk.core.port.spi.auditlog

/**
 * Response signalling that there are no logs in lock.
 */
data object EmptyAuditLogsResponse : AuditLogsResponse()
