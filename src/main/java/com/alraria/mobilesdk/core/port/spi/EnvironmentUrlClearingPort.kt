/*
 * Declares one argument-free operation that clears the environment URL.
 */
package com.alraria.mobilesdk.core.port.spi

interface EnvironmentUrlClearingPort {
  fun clear()
}
