package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SignedChainValue

/**
 * Takes the address as a plain String, unlike the specific-permission login, which takes
 * MacAddress.
 */
interface LockLoginPort {
    /**
     * Logins to lock with the specified address
     *
     * @return set of permission ids
     * @exception LoginException Execution is aborted due to an error thrown from the lock itself
     */
    fun login(
        macAddress: String,
        signedChains: List<SignedChainValue>
    ): Set<String>
}
