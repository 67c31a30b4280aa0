package com.alraria.mobilesdk.core.port.spi.diagnostics

import java.util.UUID

/**
 * Port for getting diagnostics ID from a storage.
 */
fun interface DiagnosticsIdGettingPort {

    /** Retrieves the currently set diagnostics ID, or `null` if it has not yet been set. */
    fun getId(): UUID?
}
