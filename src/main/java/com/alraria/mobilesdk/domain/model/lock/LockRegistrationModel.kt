/*
 * Pairs a lock and its system with manufacturing and operational certificates, and only code in
 * the same module can construct it.
 */
package com.alraria.mobilesdk.domain.model.lock

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.Certificate

data class LockRegistrationModel internal constructor(
    val lockId: LockId,
    val systemId: SystemId,
    val manufacturingCertificate: Certificate,
    val operationalCertificate: Certificate,
) {
    companion object
}
