package com.alraria.mobilesdk.core.port.spi

/**
 * Unregisters all receivers registered by the user.
 * Receivers provided by the library are bound to life cycle of the class
 * and are automatically unregistered by the garbage collection.
 */
fun interface ReceiverUnregistrationPort {
    /**
     * Covers only user-registered receivers; library receivers need no call here.
     */
    fun unregisterReceivers()
}
