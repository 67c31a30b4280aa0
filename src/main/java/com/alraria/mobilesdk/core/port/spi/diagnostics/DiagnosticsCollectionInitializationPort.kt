package com.alraria.mobilesdk.core.port.spi.diagnostics

import com.alraria.mobilesdk.domain.model.DiagnosticsConsent
import java.util.UUID

/**
 * An interface for initializing diagnostics data collection.
 */
@Suppress("IncorrectDocstringInspection")
fun interface DiagnosticsCollectionInitializationPort {

    /**
     * Initializes diagnostics collection.
     *
     * @param diagnosticsConsent A diagnostics consent implementing [DiagnosticsConsent].
     * @param diagnosticsId A diagnostics report session ID.
     */
    fun initialize(diagnosticsId: UUID, diagnosticsConsent: DiagnosticsConsent)
}
