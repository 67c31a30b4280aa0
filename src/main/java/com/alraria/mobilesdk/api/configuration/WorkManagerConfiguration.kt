/*
 * Wraps a list of WorkManager WorkerFactory objects for the SDK; the whole type is deprecated only
 * at warning level, so existing uses still compile. Outside code can create it only through
 * Builder, since the constructor and getDefault are internal, and both start from an empty factory
 * list.
 */
package com.alraria.mobilesdk.api.configuration

import androidx.work.WorkerFactory

@Deprecated(
    message = WORK_MANAGER_CONFIGURATION_DEPRECATION_MESSAGE,
    level = DeprecationLevel.WARNING,
)
data class WorkManagerConfiguration internal constructor(
    internal val workManagerFactories: List<WorkerFactory>,
) {
    /**
     * Builds a [WorkManagerConfiguration] holding the worker factories used by the SDK.
     */
    @Deprecated(
        message = WORK_MANAGER_CONFIGURATION_DEPRECATION_MESSAGE,
        level = DeprecationLevel.WARNING,
    )
    class Builder {
        /**
         * Stays empty unless setWorkManagerFactories is called, matching what getDefault produces.
         */
        private var workManagerFactories: List<WorkerFactory> = emptyList()

        @Deprecated(
            message = WORK_MANAGER_CONFIGURATION_DEPRECATION_MESSAGE,
            level = DeprecationLevel.WARNING,
        )
        fun setWorkManagerFactories(workManagerFactories: List<WorkerFactory>) = apply {
            this.workManagerFactories = workManagerFactories
        }

        @Deprecated(
            message = WORK_MANAGER_CONFIGURATION_DEPRECATION_MESSAGE,
            level = DeprecationLevel.WARNING,
        )
        fun build(): WorkManagerConfiguration {
            return WorkManagerConfiguration(workManagerFactories)
        }
    }

    companion object {
        @Deprecated(
            message = WORK_MANAGER_CONFIGURATION_DEPRECATION_MESSAGE,
            level = DeprecationLevel.WARNING,
        )
        /**
         * Used by SdkConfiguration and its Builder when no factories are supplied.
         */
        internal fun getDefault(): WorkManagerConfiguration = WorkManagerConfiguration(
            workManagerFactories = emptyList(),
        )
    }
}
