/*
 * One audit log entry as carried in SuccessfulAuditLogsResponse: the encoded bytes, their
 * signature and a version number.
 */
package com.alraria.mobilesdk.core.port.spi.auditlog

data class AuditLogResponseEntry(
    val encoded: ByteArray,
    val signature: ByteArray,
    val version: Int,
) {

    companion object
}
