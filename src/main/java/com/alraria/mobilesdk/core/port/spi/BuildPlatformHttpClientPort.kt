package com.alraria.mobilesdk.core.port.spi

import okhttp3.OkHttpClient
import java.util.UUID

interface BuildPlatformHttpClientPort {
    /**
     * The client is chosen by systemId, so pass the system the request targets.
     */
    fun getSystemSpecificClient(systemId: UUID): OkHttpClient
}
