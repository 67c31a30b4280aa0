package com.alraria.mobilesdk.core.port.spi.claiming

/**
 * Port for pushing pending lock registrations to Admin Portal.
 */
fun interface LockRegistrationSendingPort {

    /**
     * Pushes pending lock registrations to Admin Portal.
     */
    fun sendPendingLockRegistrations()
}
