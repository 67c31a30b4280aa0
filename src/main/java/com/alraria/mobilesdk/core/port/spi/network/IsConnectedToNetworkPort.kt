/*
 * Port through which core code asks whether the public internet is reachable.
 */
package com.alraria.mobilesdk.core.port.spi.network

interface IsConnectedToNetworkPort {
    fun hasAccessToPublicInternet(): Boolean
}
