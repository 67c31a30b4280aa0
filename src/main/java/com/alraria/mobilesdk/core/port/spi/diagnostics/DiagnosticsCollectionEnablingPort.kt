package com.alraria.mobilesdk.core.port.spi.diagnostics

/**
 * A port for enabling diagnostics data collection.
 */
fun interface DiagnosticsCollectionEnablingPort {
    /** Enables diagnostics data collection. */
    fun enable()
}
