package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SignedChainValue
import com.alraria.mobilesdk.domain.model.lock.MacAddress

/**
 * Takes a single signed chain and reports the outcome as a Boolean instead of returning permission
 * ids.
 */
interface LockLoginWithSpecificPermissionPort {
    /**
     * @exception LoginException Execution is aborted due to an error thrown from the lock itself
     */
    fun loginWithSpecificPermissions(
        macAddress: MacAddress,
        signedChainValue: SignedChainValue
    ): Boolean
}
