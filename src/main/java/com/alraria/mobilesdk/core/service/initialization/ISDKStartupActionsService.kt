/*
 * Declares one suspending entry point that runs the SDK's startup actions.
 */
package com.alraria.mobilesdk.core.service.initialization

interface ISDKStartupActionsService {
    suspend fun invokeSDKStartupActions()
}
