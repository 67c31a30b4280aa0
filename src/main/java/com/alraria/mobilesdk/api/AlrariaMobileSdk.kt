/*
 * Holds one ApiProvider, built from a fixed config when the object initializes. instance() returns
 * that same provider on every call, typed as SdkCore.
 */
package com.alraria.mobilesdk.api

import com.alraria.mobilesdk.config.ApiProvider
import com.alraria.mobilesdk.config.ApiProviderConfig

object AlrariaMobileSdk {
    private val apiProvider = ApiProvider(
        ApiProviderConfig(
            "com.alraria.mobilesdk",
            "3.1.1"
        )
    )

    fun instance(): SdkCore = apiProvider
}
