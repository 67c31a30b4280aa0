/*
 * Looks up locks on the backend for one system using a search criterion and maps each response
 * item to a BackendLockModel. The only criterion handled here is an operational certificate, and
 * it is queried by its public key. Any failure along the way reaches the caller as a
 * LocksFetchingException that wraps the original error.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.LockFetchingPort
import com.alraria.mobilesdk.core.port.spi.exception.LocksFetchingException
import com.alraria.mobilesdk.domain.model.lock.BackendLockModel
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockingDeviceOperationalCertificate
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.alraria.platform.client.api.LocksApi
import com.alraria.platform.client.model.LockingDeviceResponseItem
import org.bouncycastle.util.encoders.UrlBase64

internal class LockFetchingAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : LockFetchingPort {

    private val logger = MobileSdkLogger(LockFetchingAdapter::class.java)

    private fun getLocksByOperationalPublicKey(
        operationalCertificate: LockingDeviceOperationalCertificate,
        systemId: SystemId,
    ): List<LockingDeviceResponseItem> {
        val api = LocksApi(serverContext.get().toString(), httpClientFactory.getSystemSpecificClient(systemId))
        // The query value is the URL-safe Base64 encoding of the public key's encoded bytes,
        // turned into UTF-8 text; no hashing takes place despite the variable's name.
        val hash = String(UrlBase64.encode(operationalCertificate.x509Certificate.publicKey.encoded), Charsets.UTF_8)
        return api.getLockingDevices(operationalPublicKey = hash).items
    }

    /**
     * Only id, name and serial number are carried over; other response fields are dropped.
     */
    private fun LockingDeviceResponseItem.toModel() = BackendLockModel(
        id = LockId(id),
        name = name,
        lockingDeviceSerialNumber = lockingDeviceSerialNumber,
    )

    /**
     * Everything inside, including logging, the HTTP call and the mapping, is wrapped, so the
     * caller gets either the full list or a LocksFetchingException whose cause is the original
     * error, never a partial result.
     */
    override fun fetchLocks(systemId: SystemId, criteria: LockFetchingPort.Criteria): List<BackendLockModel> = runCatching {
        logger.info("Finding locks by criteria ${criteria::class.java.simpleName}")
        // This when is used as an expression without else, so it must cover every Criteria
        // subtype; a new criterion needs its own branch here.
        val locks = when (criteria) {
            is LockFetchingPort.ByOperationalCertificate ->
                getLocksByOperationalPublicKey(criteria.operationalCertificate, systemId)
        }
        logger.info("Found ${locks.size} locks")
        locks.map { it.toModel() }
    }.getOrElse { throw LocksFetchingException("Locks fetching failed", it) }

}
