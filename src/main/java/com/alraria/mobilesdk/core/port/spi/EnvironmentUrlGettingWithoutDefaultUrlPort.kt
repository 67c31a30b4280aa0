/*
 * Declares a lookup of the environment URL whose nullable result callers must handle.
 */
package com.alraria.mobilesdk.core.port.spi

import java.net.URL

interface EnvironmentUrlGettingWithoutDefaultUrlPort {

    fun getEnvironmentUrlWithoutDefault() : URL?
}
