/*
 * Translates between the domain OperatingDeviceActivationModel and its Room entity. Writing
 * flattens the id wrappers to UUID strings, the URL to text and the status to its enum name.
 * Reading parses these back, so a stored id or systemId that is not a UUID, or a malformed URL,
 * throws when the row is loaded.
 */
@file:JvmName("OperatingDeviceActivationEntityKt")

package com.alraria.mobilesdk.adapter.persistence.room

import com.alraria.mobilesdk.domain.model.EndpointId
import com.alraria.mobilesdk.domain.model.InvitationCodeModel
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationId
import com.alraria.mobilesdk.domain.model.OperatingDeviceActivationModel
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.operatingdeviceactivation.OperatingDeviceActivationStatus
import java.net.URL
import java.util.UUID

internal fun OperatingDeviceActivationModel.toEntity() = OperatingDeviceActivationEntity(
    id = this.id.id.toString(),
    invitationCode = this.invitationCode?.value,
    systemId = this.systemId.id.toString(),
    systemName = this.systemName,
    environmentUrl = this.environmentUrl.toString(),
    status = this.status.name,
    endpointId = this.endpointId.value,
)

internal fun OperatingDeviceActivationEntity.toModel() = OperatingDeviceActivationModel(
    id = OperatingDeviceActivationId(UUID.fromString(this.id)),
    invitationCode = this.invitationCode?.let(::InvitationCodeModel),
    environmentUrl = URL(this.environmentUrl),
    systemId = this.systemId.let { SystemId(UUID.fromString(it)) },
    systemName = this.systemName,
    status = this.status.toOperatingDeviceActivationStatus(),
    endpointId = EndpointId(this.endpointId)
)

/**
 * Maps stored status text to the domain enum, and the three certificate-stage values all collapse
 * to PENDING. A row saved with one of them reads back as PENDING and is written as PENDING if that
 * model is saved again. Any other text throws IllegalStateException.
 */
private fun String.toOperatingDeviceActivationStatus() = when (this) {
    "PENDING" -> OperatingDeviceActivationStatus.PENDING
    "ACTIVE" -> OperatingDeviceActivationStatus.ACTIVE
    "TERMINATED" -> OperatingDeviceActivationStatus.TERMINATED
    "NEEDS_CSR_PARAMETERS" -> OperatingDeviceActivationStatus.PENDING
    "PROCESSING_CERTIFICATE" -> OperatingDeviceActivationStatus.PENDING
    "CERTIFICATE_READY" -> OperatingDeviceActivationStatus.PENDING
    else -> error("Unknown activation status: $this")
}
