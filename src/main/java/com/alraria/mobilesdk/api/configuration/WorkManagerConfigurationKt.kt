/*
 * Shared deprecation text for the WorkManager configuration APIs; JvmName fixes the facade class
 * name seen from Java.
 */
@file:JvmName("WorkManagerConfigurationKt")

package com.alraria.mobilesdk.api.configuration

const val WORK_MANAGER_CONFIGURATION_DEPRECATION_MESSAGE =
    "Will be removed in future releases. WorkManager does not need to be configured when" +
        " using asynchronous initialization methods"
