/*
 * Bundles the WorkManager and locking-device discovery settings into one immutable value that the
 * SDK reads through internal properties. Code outside the module gets one from getDefault, from
 * the public constructor that takes only discovery settings, or from Builder, whose fields start
 * at the defaults so any setter left uncalled keeps its default.
 */
package com.alraria.mobilesdk.api.configuration

data class SdkConfiguration internal constructor(
    internal val workManagerConfiguration: WorkManagerConfiguration,
    internal val lockingDeviceDiscoveryConfiguration: LockingDeviceDiscoveryConfiguration,
) {
    /**
     * Public entry point that fills the WorkManager part with its default, because the primary
     * constructor is internal.
     */
    constructor(lockingDeviceDiscoveryConfiguration: LockingDeviceDiscoveryConfiguration) : this(
        workManagerConfiguration = WorkManagerConfiguration.getDefault(),
        lockingDeviceDiscoveryConfiguration = lockingDeviceDiscoveryConfiguration,
    )

    class Builder {
        // Both fields start at their defaults, so build() with no setter calls equals
        // getDefault().
        private var workManagerConfiguration = WorkManagerConfiguration.getDefault()
        private var lockingDeviceDiscoveryConfiguration = LockingDeviceDiscoveryConfiguration.getDefault()

        /**
         * Specifies the configuration for the WorkManager.
         */
        @Deprecated(
            message = WORK_MANAGER_CONFIGURATION_DEPRECATION_MESSAGE,
            level = DeprecationLevel.WARNING,
        )
        fun setWorkManagerConfiguration(workManagerConfiguration: WorkManagerConfiguration) = apply {
            this.workManagerConfiguration = workManagerConfiguration
        }

        fun setLockingDeviceDiscoveryConfiguration(
            lockingDeviceDiscoveryConfiguration: LockingDeviceDiscoveryConfiguration,
        ) = apply {
            this.lockingDeviceDiscoveryConfiguration = lockingDeviceDiscoveryConfiguration
        }

        fun build(): SdkConfiguration = SdkConfiguration(
            workManagerConfiguration = workManagerConfiguration,
            lockingDeviceDiscoveryConfiguration = lockingDeviceDiscoveryConfiguration,
        )
    }

    companion object {
        fun getDefault(): SdkConfiguration = SdkConfiguration(
            workManagerConfiguration = WorkManagerConfiguration.getDefault(),
            lockingDeviceDiscoveryConfiguration = LockingDeviceDiscoveryConfiguration.getDefault(),
        )
    }
}
