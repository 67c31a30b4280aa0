/*
 * Closes every lock session whose address is not in the given list.
 */
package com.alraria.mobilesdk.core.port.spi

fun interface LockSessionsClosingPort {
    fun closeAllSessionsExcept(except: List<String>)
}
