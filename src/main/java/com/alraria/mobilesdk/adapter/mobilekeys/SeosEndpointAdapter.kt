/*
 * Wraps a MobileKeys instance to set up, read and unregister a Seos endpoint, turning the
 * library's callback transactions into coroutine or blocking results. Setup blocks the calling
 * thread until a callback resumes it, while deactivation suspends the caller instead. Endpoint ids
 * come from endpointInfo.seosId parsed as an Int. Setup failures with INVALID_INVITATION_CODE
 * become success when the endpoint is already complete or personalized.
 */
package com.alraria.mobilesdk.adapter.mobilekeys

import com.alraria.mobilesdk.core.port.spi.TsmEndpointDeactivationPort
import com.alraria.mobilesdk.core.port.spi.TsmEndpointIdGettingPort
import com.alraria.mobilesdk.core.port.spi.TsmEndpointSetupPort
import com.alraria.mobilesdk.domain.model.EndpointId
import com.alraria.mobilesdk.domain.model.InvitationCodeModel
import com.alraria.mobilesdk.domain.model.toEndpointId
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking

/**
 * All three ports share the one MobileKeys instance, so setup, id lookup and deactivation observe
 * and change the same endpoint state.
 */
class SeosEndpointAdapter(private val mobileKeys: MobileKeys) : TsmEndpointSetupPort, TsmEndpointIdGettingPort, TsmEndpointDeactivationPort
{
    private val logger = MobileSdkLogger(SeosEndpointAdapter::class.java)

    override suspend fun deactivateTsmEndpoint(): TsmEndpointDeactivationPort.Result
    {
        // Returns early without calling unregisterEndpoint when setup has not completed.
        if(!mobileKeys.isEndpointSetupComplete)
        {
            return TsmEndpointDeactivationPort.Result.EndpointNotSetup
        }

        return suspendCoroutine { continuation ->
            val endpointId = mobileKeys.endpointInfo.seosId.toInt()
            mobileKeys.unregisterEndpoint(object : MobileKeysCallback
            {
                override fun handleMobileKeysTransactionFailed(e: MobileKeysException)
                {
                    logger.warning("Failure happened during TSM endpoint deactivation", e)
                    continuation.resume(TsmEndpointDeactivationPort.Result.Failure(endpointId.toEndpointId()))
                }

                override fun handleMobileKeysTransactionCompleted()
                {
                    continuation.resume(TsmEndpointDeactivationPort.Result.Success(endpointId.toEndpointId()))
                }
            })
        }
    }

    override fun getPersonalizedEndpointId(): EndpointId?
    {
        try
        {
            val endpointId = mobileKeys.endpointInfo.seosId
            // The string "0" marks an unpersonalized endpoint; "1234" would yield
            // EndpointId(1234), while other non-numeric text throws in toInt and ends in the catch
            // below.
            if ("0" == endpointId)
            {
                logger.info("Cannot return TSM endpoint id, endpoint is not personalized")
                return null
            }

            return EndpointId(endpointId.toInt())
        }
        catch (ex: Throwable)
        {
            // Catching Throwable turns errors from endpointInfo or parsing into null instead of
            // propagating them.
            logger.warning("Failed to get TSM endpoint id", ex)
            return null
        }
    }

    override fun setupTsmEndpoint(invitationCode: InvitationCodeModel): Result<EndpointId>
    {
        logger.info("Setting up TSM endpoint with invitation code `$invitationCode`")
        // runBlocking holds the caller until one callback resumes the continuation; if the library
        // never calls back, this never returns.
        return runBlocking {
            suspendCoroutine { continuation ->
                mobileKeys.endpointSetup(object : MobileKeysCallback
                {
                    override fun handleMobileKeysTransactionCompleted()
                    {
                        // The id is read only after completion, once setup has assigned it.
                        val endpointId = EndpointId(mobileKeys.endpointInfo.seosId.toInt())
                        logger.info("TSM endpoint setup completed for endpoint id `$endpointId`")
                        continuation.resume(Result.success(endpointId))
                    }

                    override fun handleMobileKeysTransactionFailed(exception: MobileKeysException)
                    {
                        // An INVALID_INVITATION_CODE error is reported as success in the branches
                        // below only while the endpoint holds an id, which the success carries;
                        // this first branch applies only once endpoint setup is complete.
                        if (isEndpointAlreadySetupWithInvitationCode(exception))
                        {
                            val endpointId = EndpointId(mobileKeys.endpointInfo.seosId.toInt())
                            logger.info("TSM endpoint `$endpointId` is already setup with invitation code `$invitationCode` or the code is invalid.")
                            continuation.resume(Result.success(endpointId))
                            return
                        }
                        // Reached for INVALID_INVITATION_CODE while setup is not complete; this
                        // resolves to success only when the endpoint is already personalized.
                        if (isInvitationCodeAlreadyUsed(exception))
                        {
                            val endpointId = EndpointId(mobileKeys.endpointInfo.seosId.toInt())
                            logger.info("TSM says the invitation code is invalid `$invitationCode` or the code has already been used.")
                            continuation.resume(Result.success(endpointId))
                            return
                        }
                        // Any other error code, or INVALID_INVITATION_CODE on an endpoint that is
                        // neither complete nor personalized, is returned as a failure wrapping the
                        // library exception.
                        logger.warning("Failure happened during TSM endpoint setup", exception)
                        continuation.resume(Result.failure(exception))
                    }
                }, invitationCode.value, EndpointSetupConfiguration.Builder().build())
            }
        }
    }

    // True only when the error is INVALID_INVITATION_CODE and setup is already complete; it is
    // checked before the personalization test, so the log message differs between the two
    // branches.
    private fun isEndpointAlreadySetupWithInvitationCode(exception: MobileKeysException): Boolean
    {
        val isInvalidInvitationCode = exception.errorCode == MobileKeysApiErrorCode.INVALID_INVITATION_CODE
        val isEndpointSetupComplete = mobileKeys.isEndpointSetupComplete
        return isInvalidInvitationCode && isEndpointSetupComplete
    }

    // Same error code as above, but keyed on endpointInfo.isPersonalized instead of setup
    // completion.
    private fun isInvitationCodeAlreadyUsed(exception: MobileKeysException): Boolean
    {
        return exception.errorCode == MobileKeysApiErrorCode.INVALID_INVITATION_CODE && mobileKeys.endpointInfo.isPersonalized
    }
}
