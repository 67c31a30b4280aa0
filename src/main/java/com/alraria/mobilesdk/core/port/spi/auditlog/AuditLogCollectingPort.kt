package com.alraria.mobilesdk.core.port.spi.auditlog

/**
 * Port for obtaining audit logs from Locking Device.
 */
interface AuditLogCollectingPort {

    /**
     * Collects audit logs from the Locking Device.
     *
     * @param macAddress of the Locking Device
     * @return the collected audit logs
     */
    fun collectAuditLogs(macAddress: String): AuditLogsResponse
}
