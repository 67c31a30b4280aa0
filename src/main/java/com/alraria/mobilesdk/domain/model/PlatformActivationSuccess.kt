/*
 * Successful activation result carrying system client credentials; equality compares those
 * credentials.
 */
package com.alraria.mobilesdk.domain.model

data class PlatformActivationSuccess(
    val systemClientCredentials: SystemClientCredentials
) : PlatformActivationResult()
