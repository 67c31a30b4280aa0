package com.alraria.mobilesdk.core.port.spi.auditlog

import com.alraria.mobilesdk.domain.model.SequenceModel

/**
 * Port to lock to delete audit logs based on sequence.
 */
@Suppress("TooManyFunctions")
interface LockAuditLogDeletingPort {

    /**
     * Tells lock to delete audit logs based on sequence.
     *
     * @param macAddress of lock.
     * @param sequence of audit logs to be deleted.
     */
    fun delete(macAddress: String, sequence: SequenceModel)
}
