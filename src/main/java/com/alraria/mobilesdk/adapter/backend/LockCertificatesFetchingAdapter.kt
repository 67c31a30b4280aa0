/*
 * Fetches the lock certificates of one system from the backend, building a certificates API client
 * on each call from the server context's base address and that system's HTTP client. It returns
 * the mapped models wrapped in a Result.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificatesFetchingPort
import com.alraria.platform.client.api.CertificatesApi
import com.alraria.platform.client.model.LockCertificateStatus

internal class LockCertificatesFetchingAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : LockCertificatesFetchingPort {

    /**
     * Only certificates awaiting a CSR or already issued are requested, so certificates in any
     * other status never reach the caller.
     */
    private val statusesToQuery = listOf(LockCertificateStatus.aWAITINGCSR, LockCertificateStatus.iSSUED)

    override fun fetch(systemId: SystemId) = CertificatesApi(
        serverContext.get().toString(),
        httpClientFactory.getSystemSpecificClient(systemId),
    ).let { api ->
        runCatching {
            api.getLockCertificates(statusesToQuery)
                .content.map { it.toModel() }
        }
    }

}
