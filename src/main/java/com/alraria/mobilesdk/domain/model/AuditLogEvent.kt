/*
 * States an audit log entry can be marked with: deleted or sent.
 */
package com.alraria.mobilesdk.domain.model

public enum class AuditLogEvent {
    DELETED,
    SENT,
}
