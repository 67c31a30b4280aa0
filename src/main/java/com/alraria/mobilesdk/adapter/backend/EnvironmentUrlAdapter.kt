/*
 * Forwards each call one-to-one to the ServerContext it is given and adds no logic of its own.
 * Setting, clearing and lookup-without-default all act on that context's stored URL.
 */
package com.alraria.mobilesdk.adapter.backend

import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlClearingPort
import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlGettingPort
import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlGettingWithoutDefaultUrlPort
import com.alraria.mobilesdk.core.port.spi.EnvironmentUrlSettingPort
import java.net.URL

class EnvironmentUrlAdapter(
    private val serverContext: ServerContext
) :
    EnvironmentUrlSettingPort,
    EnvironmentUrlClearingPort,
    EnvironmentUrlGettingPort,
    EnvironmentUrlGettingWithoutDefaultUrlPort {

    override fun setEnvironmentUrl(url: URL) {
        serverContext.set(url)
    }

    override fun clear() {
        serverContext.clear()
    }

    /**
     * Passes the nullable result through unchanged, so callers must handle the case where no URL
     * is stored.
     */
    override fun getEnvironmentUrlWithoutDefault(): URL? {
        return serverContext.getWithoutDefaultUrl()
    }
}
