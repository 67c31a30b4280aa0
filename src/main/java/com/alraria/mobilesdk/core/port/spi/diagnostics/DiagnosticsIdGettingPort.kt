package com.alraria.mobilesdk.core.port.spi.diagnostics

import java.util.UUID

/**
 * Port for getting diagnostics ID from a storage.
 */
fun interface DiagnosticsIdGettingPort {

    /** Retrieves the diagnostics ID, creating it on first use. */
    fun getId(): UUID
}
