/*
 * Fetches audit trail sequences for one system from the backend and turns each into a
 * SequenceModel tagged with that system's id and carrying a decoded signature. Failures during the
 * request or the mapping are rethrown as a SequenceFetchingException.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.auditlog.SequenceFetchingPort
import com.alraria.mobilesdk.core.port.spi.exception.SequenceFetchingException
import com.alraria.mobilesdk.domain.model.SequenceModel
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.platform.client.api.AuditTrailsApi
import org.bouncycastle.util.encoders.Base64

internal class SequenceFetchingAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : SequenceFetchingPort {
    override fun fetchSequences(systemId: SystemId): List<SequenceModel> {
        // The client is built outside runCatching, so errors here propagate unwrapped.
        val api = AuditTrailsApi(
            serverContext.get().toString(),
            httpClientFactory.getSystemSpecificClient(systemId),
        )
        return runCatching {
            // A null content field yields an empty list rather than an error.
            api.getAuditTrailSequences().content?.map {
                SequenceModel(
                    lockId = LockId(it.lockId),
                    systemId = systemId,
                    number = it.number,
                    signature = Base64.decode(it.signature),
                )
            }.orEmpty()
        }.getOrElse { throw SequenceFetchingException(cause = it) }
    }
}
