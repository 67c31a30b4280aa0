package com.alraria.mobilesdk.core.port.spi.auditlog

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.AuditLogEntryModel
import com.alraria.mobilesdk.domain.model.lock.LockId

/**
 * An interface defining a service for sending audit logs into an Admin Portal.
 */
interface AuditLogSendingPort {

    /**
     * Sends audit logs to the Admin Portal.
     * @param systemId System id of the Admin Portal.
     * @param lockId Unique lock identifier from the Lock.
     * @param entries The audit log entries to be sent.
     */
    fun send(systemId: SystemId, lockId: LockId, entries: List<AuditLogEntryModel>)
}
