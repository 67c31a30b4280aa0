/*
 * Holds the backend environment URL that adapters build their API clients against.
 */
package com.alraria.mobilesdk.adapter.backend

import java.net.URL

interface ServerContext {
    fun get(): URL
    fun set(environmentUrl: URL)
    fun getWithoutDefaultUrl(): URL?
    fun clear()
}
