/*
 * Bridges the SDK's certificate ports to the MobileKeys API. fetch repeatedly asks MobileKeys for
 * an endpoint update, waits, then opens a Seos access session to see whether the certificate data
 * object has real content, looping until it does or the retry budget runs out. Callback-based
 * MobileKeys transactions become suspending calls by resuming a continuation from a
 * MobileKeysCallback. refreshClientCertificateStatus runs one endpoint update and only logs a
 * failure. Each probe opens its own session and closes it before returning.
 */
package com.alraria.mobilesdk.adapter.mobilekeys

import com.alraria.mobilesdk.core.port.spi.ClientCertificateFetchingPort
import com.alraria.mobilesdk.core.port.spi.ClientCertificateStatusRefreshingPort
import com.alraria.mobilesdk.core.port.spi.exception.ClientCertificateFetchingException
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.seos.access.Select
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionException
import com.assaabloy.seos.access.SessionParameters
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset
import com.assaabloy.seos.access.commands.CommandResult
import com.assaabloy.seos.access.commands.Commands
import com.assaabloy.seos.access.commands.SeosObjects
import com.assaabloy.seos.access.domain.DataObject
import com.assaabloy.seos.access.domain.KeyNumber
import com.assaabloy.seos.access.domain.Oid
import com.assaabloy.seos.access.domain.SeosTag

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * Adapter for fetching client certificates using the MobileKeys SDK.
 *
 * @property mobileKeys The MobileKeys instance used to fetch client certificates.
 */
internal class ClientCertificateFetchingAdapter(
    private val mobileKeys: MobileKeys
) : ClientCertificateFetchingPort, ClientCertificateStatusRefreshingPort {

    private val logger = MobileSdkLogger(ClientCertificateFetchingAdapter::class.java)

    /**
     * Resumes the waiting coroutine exactly once per transaction, normally on success, or by
     * throwing a ClientCertificateFetchingException that wraps the MobileKeys failure.
     */
    private fun getEndpointCallback(cont: Continuation<Unit>) = object : MobileKeysCallback {
        override fun handleMobileKeysTransactionCompleted() {
            cont.resume(Unit)
        }

        override fun handleMobileKeysTransactionFailed(ex: MobileKeysException) {
            cont.resumeWithException(ClientCertificateFetchingException("Mobile keys transaction failed", ex))
        }
    }

    /**
     * Returns true only when the data object's bytes are non-null and differ from the three-byte
     * sentinel below; session or MobileKeys errors count as "no certificate" rather than
     * propagating.
     */
    private fun hasCertificate(): Boolean {
        val oid = Oid.fromDotNotation("1.2.752.158.16.0.80.1")
        val tag = SeosTag(0xFF01) // data object probed for the certificate
        var session: Session? = null
        return try {
            val parameters = SessionParameters.Builder()
                .setSelection(Select.selectAdf(oid))
                .setPrivacyKeyset(DisabledPrivacyKeyset(KeyNumber.KEY_0))
                .build()
            session = mobileKeys.openSeosAccessApiSession(parameters)
            val result: CommandResult = session.execute(
                Commands.getSeosObject(
                    SeosObjects.dataObject(
                        tag
                    )
                )
            )

            val bytes = (result.responseData() as DataObject).seosData()
            bytes != null && !bytes.contentEquals(
                byteArrayOf(0x02, 0x01, 0x00)
            )
        } catch (e: SessionException) {
            false
        } catch (e: MobileKeysException) {
            false
        } finally {
            // Runs on every path, including the caught failures, so a probe never leaves a session
            // open.
            session?.close()
        }
    }

    /**
     * Turns an endpoint update failure into a warning, so callers of
     * refreshClientCertificateStatus never see ClientCertificateFetchingException.
     */
    private suspend fun refreshEndpointUpdateProgress() {
        try {
            suspendCoroutine { cont ->
                logger.info("Updating TSM endpoint")
                mobileKeys.endpointUpdate(getEndpointCallback(cont))
                logger.info("Finished updating TSM endpoint")
            }
        } catch(e: ClientCertificateFetchingException) {
            logger.warning("TSM endpoint update failed", e)

        }
    }

    /**
     * Fetches the client certificate from the MobileKeys instance.
     *
     * @param retryCount The number of times to retry the fetch operation if it fails.
     * @throws InterruptedException If the thread is interrupted while waiting for the certificate.
     */
    @Throws(InterruptedException::class)
    override fun fetch(retryCount: Int, retryInterval: Long)  = runBlocking {
        logger.info("Fetching client certificate from TSM")
        logger.info("Fetching will happen for `$retryCount` times in `$retryInterval` millisecond intervals ")
        // Attempt counter. The check below runs after the first probe, so at least one attempt
        // happens even when retryCount is zero or negative.
        var counter = 0
        var succeeded: Boolean
        do {
            // An endpoint update failure is not caught here, so it ends fetch immediately instead
            // of consuming a retry.
            suspendCoroutine { cont ->
                mobileKeys.endpointUpdate(getEndpointCallback(cont))
            }
            // Waits retryInterval milliseconds between the endpoint update and the probe on every
            // attempt, including the first.
            delay(retryInterval)
            succeeded = hasCertificate()
            // With retryCount = 3 and no certificate, counter reaches 1 and then 2 without
            // throwing. On the third failed probe, 3 <= 3 holds and the timeout is thrown. A
            // success on any attempt exits the loop instead.
            if (retryCount <= ++counter && !succeeded) throw ClientCertificateFetchingException("Fetch request timeout")
        } while (!succeeded)
    }

    /**
     * Refreshes the client certificate status by updating the TSM endpoint.
     */
    override suspend fun refreshClientCertificateStatus() {
        refreshEndpointUpdateProgress()
    }
}
