/*
 * Uploads a lock's audit log entries to the platform for one system, hex-encoding each entry's
 * content and signature and sending the whole list in a single audit trail request. Any failure
 * while building the client or calling the API is rethrown as an AuditLogSendingException.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.auditlog.AuditLogSendingPort
import com.alraria.mobilesdk.core.port.spi.exception.AuditLogSendingException
import com.alraria.mobilesdk.domain.model.AuditLogEntryModel
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.platform.client.api.AuditTrailsApi
import com.alraria.platform.client.model.AuditTrailEntry
import com.alraria.platform.client.model.AuditTrailRequest

import org.bouncycastle.util.encoders.Hex

class AuditLogSendingAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : AuditLogSendingPort {
    /**
     * Both the encoded entry and its encoded signature become hex strings in the request, while
     * the version is passed through unchanged.
     */
    private fun mapPersistedEntryModelToAuditTrailEntry(entry: AuditLogEntryModel): AuditTrailEntry {
        return AuditTrailEntry(
            content = Hex.toHexString(entry.encoded),
            signature = Hex.toHexString(entry.signature.encoded),
            version = entry.version,
        )
    }

    override fun send(
        systemId: SystemId,
        lockId: LockId,
        entries: List<AuditLogEntryModel>,
    ) {
        // An empty list makes no request and returns normally.
        if (entries.isNotEmpty()) {
            runCatching {
                val baseUrl = serverContext.get().toString()
                // The client is chosen per system, so entries are sent with that system's client.
                val httpClient = httpClientFactory.getSystemSpecificClient(systemId)

                val api = AuditTrailsApi(baseUrl = baseUrl, client = httpClient)
                api.createAuditTrail(
                    AuditTrailRequest(
                        lockId = lockId.id,
                        entries = entries.map { mapPersistedEntryModelToAuditTrailEntry(it) },
                    ),
                )
            }.onFailure { throw AuditLogSendingException(cause = it) }
        }
    }
}
