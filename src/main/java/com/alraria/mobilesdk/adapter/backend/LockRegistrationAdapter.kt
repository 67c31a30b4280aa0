/*
 * Registers a lock with the backend by sending PEM forms of its installed manufacturing and
 * operational certificates. A backend rejection of the request is separated from any other
 * failure.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.LockRegistrationPort
import com.alraria.mobilesdk.core.port.spi.exception.InvalidRequestException
import com.alraria.mobilesdk.core.port.spi.exception.LockRegistrationException
import com.alraria.mobilesdk.domain.model.certificate.InstalledCertificatesModel
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.platform.client.api.LocksApi
import com.alraria.platform.client.infrastructure.ClientException
import com.alraria.platform.client.model.LockRegistrationRequest

internal class LockRegistrationAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : LockRegistrationPort {

    private val pemSerializer = PemSerializer()

    /**
     * Only client errors with status 400 or 422 count as an invalid registration; other statuses
     * and non-HTTP errors fall through to false.
     */
    private fun Throwable.isCausedByInvalidRegistration() = when (this) {
        is ClientException -> statusCode == 400 || statusCode == 422
        else -> false
    }

    /**
     * Returns normally on success; every failure is rethrown as one of two exception types.
     */
    override fun register(lockId: LockId, systemId: SystemId, installedCertificates: InstalledCertificatesModel) {
        val api = LocksApi(
            serverContext.get().toString(),
            httpClientFactory.getSystemSpecificClient(systemId),
        )
        // Serialization of both certificates runs inside runCatching too, so a serializer error
        // becomes a LockRegistrationException.
        runCatching {
            api.registerLock(
                systemId = systemId.id,
                lockId = lockId.id,
                lockingDeviceRegistrationRequest = LockRegistrationRequest(
                    manufacturingCertificate = pemSerializer.serialize(installedCertificates.manufacturingCertificate),
                    operationalCertificate = pemSerializer.serialize(installedCertificates.operationalCertificate),
                )
            )
        }.onFailure {
            // For example, a 422 response becomes InvalidRequestException, while a 500 response or
            // a network timeout becomes LockRegistrationException; the original error is kept as
            // the cause either way.
            if (it.isCausedByInvalidRegistration()) {
                throw InvalidRequestException("Lock registration failed", it)
            } else {
                throw LockRegistrationException(cause = it)
            }
        }
    }

}
