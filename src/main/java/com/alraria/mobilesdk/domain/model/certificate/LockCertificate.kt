package com.alraria.mobilesdk.domain.model.certificate

import com.alraria.mobilesdk.domain.model.SystemId
import java.util.UUID

/**
 * Represents a certificate.
 */
public sealed interface LockCertificate {
    /**
     * Certificate public id.
     */
    public val id: UUID

    /**
     * System public id.
     */
    public val systemId: SystemId
}
