/*
 * Takes the startup service from its Lazy, built on first read, and has it run its startup
 * actions.
 */
package com.alraria.mobilesdk.config

import com.alraria.mobilesdk.core.service.initialization.ISDKStartupActionsService

/**
 * Runs the SDK startup actions.
 */
internal suspend fun invokeStartupActions(
    sdkStartupService: Lazy<ISDKStartupActionsService>
) {
    sdkStartupService.value.invokeSDKStartupActions()
}
