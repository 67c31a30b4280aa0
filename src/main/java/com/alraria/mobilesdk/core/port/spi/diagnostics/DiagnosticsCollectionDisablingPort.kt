package com.alraria.mobilesdk.core.port.spi.diagnostics

/**
 * A port for disabling diagnostics data collection.
 */
fun interface DiagnosticsCollectionDisablingPort {
    /** Disables diagnostics data collection. */
    fun disable()
}
