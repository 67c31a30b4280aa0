/*
 * Fetches one lock certificate's current state from the backend and maps it into the port's result
 * type. Statuses outside the supported list yield UnsupportedCertificate without mapping, so
 * toModel only sees statuses it handles. A failure in the request or the mapping is rethrown as
 * LockCertificateFetchingException, with the original as the cause.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.exception.LockCertificateFetchingException
import com.alraria.mobilesdk.core.port.spi.lockcertificates.LockCertificateFetchingPort
import com.alraria.mobilesdk.domain.model.certificate.LockCertificate
import com.alraria.platform.client.api.CertificatesApi
import com.alraria.platform.client.model.LockCertificateStatus

class LockCertificateFetchingAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory
) : LockCertificateFetchingPort {

    /** Certificate statuses that can be mapped to a domain model */
    private val supportedCertificateStatuses = listOf(
        LockCertificateStatus.aWAITINGCSR,
        LockCertificateStatus.iSSUING,
        LockCertificateStatus.iSSUED,
    )

    override fun fetch(lockCertificate: LockCertificate): LockCertificateFetchingPort.Result {
        // Built before the try, so errors resolving the URL or the client escape without being
        // wrapped in LockCertificateFetchingException.
        val api = CertificatesApi(
            serverContext.get().toString(),
            httpClientFactory.getSystemSpecificClient(lockCertificate.systemId)
        )

        return try {
            val response = api.getLockCertificate(lockCertificate.id)

            // Checking here keeps an unknown status from reaching toModel's
            // IllegalArgumentException branch.
            if (!supportedCertificateStatuses.contains(response.status)) {
                LockCertificateFetchingPort.Result.UnsupportedCertificate
            } else {
                LockCertificateFetchingPort.Result.Success(response.toModel())
            }
        } catch (ex: Throwable) {
            // Also wraps decoding errors raised inside toModel, since the mapping runs within the
            // try.
            throw LockCertificateFetchingException("Certificate fetching failed", ex)
        }
    }
}
