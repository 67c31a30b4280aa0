/*
 * Builds a signed chain value for one lock address from a signature, a time constraint and the
 * system public key.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.PublicKey
import com.alraria.mobilesdk.domain.model.Signature
import com.alraria.mobilesdk.domain.model.SignedChainValue
import com.assaabloy.stg.aadcp.thingrpc.deleg.TimeConstraint

/**
 * Method needs to be called after the method getLockTime()
 */
fun interface SignedChainGeneratorPort {
    /**
     * TimeConstraint is imported from an external library, while the other inputs and the result
     * are domain model types.
     */
    fun generateSignedChain(
        lockAddress: String,
        signature: Signature,
        timeConstraint: TimeConstraint,
        systemPublicKey: PublicKey
    ): SignedChainValue
}
