/*
 * Builds an offline delegation for one lock and returns it as a CBOR-encoded signed chain.
 * generateSignedChain reads the lock's session keys from SessionContext and builds a CBOR
 * delegation from the system key to one session key, with permissions bound to the other session
 * key. It then checks the caller's signature over those exact bytes under the system key, and
 * joins signature and delegation into a SignedChain. Each step runs through execute, so any
 * failure surfaces as OfflineDelegationGenerationException.
 */
package com.alraria.mobilesdk.adapter.thingrpc

import com.alraria.mobilesdk.adapter.thingrpc.session.SessionContext
import com.alraria.mobilesdk.core.port.spi.SignedChainGeneratorPort
import com.alraria.mobilesdk.core.port.spi.exception.OfflineDelegationGenerationException
import com.alraria.mobilesdk.domain.model.DelegationValue
import com.alraria.mobilesdk.domain.model.PublicKey
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.SignedChainValue
import com.alraria.mobilesdk.logger.IMobileSdkLogger
import com.alraria.mobilesdk.logger.MobileSdkLogger
import com.assaabloy.stg.aadcp.thingrpc.common.CBORSerializer
import com.assaabloy.stg.aadcp.thingrpc.common.cut.ByteArrays
import com.assaabloy.stg.aadcp.thingrpc.deleg.Delegation
import com.assaabloy.stg.aadcp.thingrpc.deleg.GlobalPermissionSet
import com.assaabloy.stg.aadcp.thingrpc.deleg.SignedChain
import com.assaabloy.stg.aadcp.thingrpc.deleg.TimeConstraint

/**
 * The delegationBuilder is held for the adapter's whole life and is used again on every
 * generateSignedChain call.
 */
class SignedChainGeneratorAdapter(
    private val context: SessionContext,
    private val delegationBuilder: Delegation.Builder = Delegation.builder(),
    private val cryptoLib: ThingRpcCryptoLibrary = ThingRpcCryptoLibrary(),
) : SignedChainGeneratorPort {

    private val logger: IMobileSdkLogger = MobileSdkLogger(SignedChainGeneratorAdapter::class.java)

    override fun generateSignedChain(
        lockAddress: String,
        signature: Signature,
        timeConstraint: TimeConstraint,
        systemPublicKey: PublicKey,
    ): SignedChainValue {
        logger.info("Start signed chain creation for lock $lockAddress")

        val sessionKeys = getSessionKeys(lockAddress)
        val delegation = buildDelegation(systemPublicKey, sessionKeys, timeConstraint)
        // Verification runs before composing, so a signature that does not match these delegation
        // bytes stops the call and no chain is produced.
        verifyDelegation(signature, delegation, systemPublicKey)

        val signedChain = composeSignedChain(signature, delegation)

        logger.info("Created signed chain for lock $lockAddress")

        return signedChain
    }

    private fun getSessionKeys(lockAddress: String) = execute("Get public keys for thingrpc session") {
        val session = context.get(lockAddress)
        // A session without a host or client key fails the !! here with a NullPointerException,
        // which execute then wraps.
        val hostPublicKey = PublicKey(session.getHostPublicKey()!!.getRaw())
        val clientPublicKey = PublicKey(session.getClientPublicKey()!!.getRaw())
        SessionKeys(hostPublicKey, clientPublicKey)
    }

    private fun buildDelegation(
        systemPublicKey: PublicKey,
        sessionKeys: SessionKeys,
        timeConstraint: TimeConstraint
    ) = execute("Build delegation") {
            // The delegation carries nonce 0 and re-delegation limit 0, and each key is reduced to
            // its last 64 encoded bytes by extractKeyBytes.
            delegationBuilder.from(cryptoLib.extractKeyBytes(systemPublicKey))
                .to(cryptoLib.extractKeyBytes(sessionKeys.operatingDevicePublicKey))
                .toName("A")
                .tc(timeConstraint)
                .permissionSet(getPermissionSetFor(cryptoLib.extractKeyBytes(sessionKeys.lockingDeviceOperationalPublicKey)))
                .nonce(0L)
                .reDelegationLimit(0)
                .build()
                .let { DelegationValue(CBORSerializer.instance().toBytes(it)) }
        }

    private fun verifyDelegation(signature: Signature, delegation: DelegationValue, systemPublicKey: PublicKey) =
        execute("Verify delegation") {
            // cryptoLib.verify returns nothing on success and throws BadSignatureException on
            // mismatch, which execute turns into the adapter's exception.
            cryptoLib.verify(delegation.bytes, signature.encoded, cryptoLib.extractKeyBytes(systemPublicKey))
        }


    private fun composeSignedChain(signature: Signature, delegation: DelegationValue) = execute("Compose signed chain") {
        // The chain is the signature bytes followed by the delegation bytes, so a 64-byte
        // signature and a 200-byte delegation give a 264-byte chain.
        ByteArrays.concat(signature.encoded, delegation.bytes).run {
            SignedChain.builder()
                .withChain(this)
                .build()
                .let { CBORSerializer.instance().toBytes(it) }
                .let { SignedChainValue(it) }
        }
    }

    /**
     * Every Throwable is caught, including Errors, and the step name gives the message. For
     * example, "Build delegation" becomes "Failed to build delegation".
     */
    private fun <T> execute(operationName: String, operation: () -> T) =
        try {
            logger.info(operationName)
            operation()
        } catch (exception: Throwable) {
            val exceptionMessage = "Failed to ${operationName.lowercase()}"
            logger.warning(exceptionMessage, exception)
            throw OfflineDelegationGenerationException(exceptionMessage, exception)
        }


    companion object {
        /**
         * The permission set grants the "operate" and "collect" types on the given key.
         */
        private fun getPermissionSetFor(lockingDevicePublicKey: ByteArray): GlobalPermissionSet =
            GlobalPermissionSet.builder()
                .thing(lockingDevicePublicKey)
                .tp("operate")
                .tp("collect")
                .build()
    }

}
