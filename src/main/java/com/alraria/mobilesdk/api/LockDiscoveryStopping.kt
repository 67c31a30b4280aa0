package com.alraria.mobilesdk.api

interface LockDiscoveryStopping {
    /**
     * Stops a discovery started with [LockingDeviceDiscoveryStarting.startLockingDeviceDiscovery].
     */
    fun stopLockDiscovery()
}
