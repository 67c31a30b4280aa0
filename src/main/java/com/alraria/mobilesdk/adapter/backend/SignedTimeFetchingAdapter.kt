/*
 * Asks the backend to refresh a lock's time. The lock's current signed time is packed into a
 * request and sent through the HTTP client for the given system. The reply is unpacked into a new
 * signed lock time together with its signed chain. Signatures travel as Base64, while the
 * certificate serial number and the chain travel as hex. Any failure, including a missing field in
 * the reply, surfaces as a SignedTimeFetchingException that wraps the original cause.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.adapter.backend.http.HttpClientFactory
import com.alraria.mobilesdk.core.port.spi.SignedTimeFetchingPort
import com.alraria.mobilesdk.core.port.spi.exception.SignedTimeFetchingException
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.SignedChainValue
import com.alraria.mobilesdk.domain.model.SignedTimeModel
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.domain.model.certificate.CertificateSerialNumber
import com.alraria.mobilesdk.domain.model.lock.LockId
import com.alraria.mobilesdk.domain.model.lock.LockTimeModel
import com.alraria.platform.client.api.LocksApi
import com.alraria.platform.client.model.LockTimeRequest
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.encoders.Hex

class SignedTimeFetchingAdapter(
    private val serverContext: ServerContext,
    private val httpClientFactory: HttpClientFactory,
) : SignedTimeFetchingPort {
    override fun fetchSignedTime(
        lockId: LockId,
        systemId: SystemId,
        currentLockTime: LockTimeModel,
        certificateSerialNumber: CertificateSerialNumber?,
    ): SignedTimeModel {
        // The try also covers the server URL lookup and client creation, so failures there are
        // wrapped the same way as request failures.
        return try {
            val serverUrl = serverContext.get().toString()
            val httpClient = httpClientFactory.getSystemSpecificClient(systemId)
            
            val locksApi = LocksApi(serverUrl, httpClient)
            
            val lockTimeRequest =  LockTimeRequest(
                lockTime = currentLockTime.time, 
                lockTimeSignature = Base64.encode(currentLockTime.signature.encoded), 
                certificateSerialNumber = certificateSerialNumber?.let { Hex.toHexString(it.encoded) }, 
            )
            
            val updateLockTimeResponse = locksApi.createUpdateTime(systemId.id, lockId.id, lockTimeRequest)
            
            // The `!!` operators turn an absent time, signature or delegation into a
            // NullPointerException, which the catch below rewraps.
            val lockTime = updateLockTimeResponse.time!!
            val lockTimeSignature = Base64.decode(updateLockTimeResponse.signature!!)
            val lockTimeModel = LockTimeModel(
                time = lockTime,
                signature = Signature(lockTimeSignature),
            )
            
            // The delegation arrives hex-encoded, unlike the Base64 signature, so the two are
            // decoded differently.
            val signedChain = Hex.decode(updateLockTimeResponse.delegation!!)
            val signedChainValue = SignedChainValue(signedChain)
            
            SignedTimeModel(
                signedChain = signedChainValue,
                lockTime = lockTimeModel
            )
        } catch (throwable: Throwable) {
            // Catching Throwable also wraps Errors, so callers see only
            // SignedTimeFetchingException.
            throw SignedTimeFetchingException(cause = throwable)
        }
    }
}
