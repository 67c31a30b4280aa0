/*
 * Port through which core code obtains an OkHttpClient chosen per SystemId.
 */
package com.alraria.mobilesdk.core.port.spi

import com.alraria.mobilesdk.domain.model.SystemId
import okhttp3.OkHttpClient

interface BuildPlatformHttpClientPort {
    fun getSystemSpecificClient(systemId: SystemId): OkHttpClient
}
