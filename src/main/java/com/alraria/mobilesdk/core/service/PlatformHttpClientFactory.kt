/*
 * Returns an OkHttp client for the given system by logging the system id and passing the request
 * to the port's system-specific builder. This class adds no configuration or caching of its own.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.core.port.spi.BuildPlatformHttpClientPort
import com.alraria.mobilesdk.domain.model.SystemId
import com.alraria.mobilesdk.logger.MobileSdkLogger
import okhttp3.OkHttpClient

class PlatformHttpClientFactory(
    private val buildPlatformHttpClientPort: BuildPlatformHttpClientPort
) : IPlatformHttpClientFactory {

    private val logger = MobileSdkLogger(PlatformHttpClientFactory::class.java)
    override fun buildHttpClient(systemId: SystemId): OkHttpClient {
        logger.info("Building platform http client for systemId `$systemId`")
        return buildPlatformHttpClientPort.getSystemSpecificClient(systemId)
    }
}
