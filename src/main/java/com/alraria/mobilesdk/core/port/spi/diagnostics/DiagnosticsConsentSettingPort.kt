package com.alraria.mobilesdk.core.port.spi.diagnostics

import com.alraria.mobilesdk.domain.model.DiagnosticsConsent

/**
 * Port for setting [DiagnosticsConsent] for diagnostics collection in a storage.
 */
fun interface DiagnosticsConsentSettingPort {

    /**
     * Sets the given [DiagnosticsConsent] for diagnostics collection.
     *
     * @param diagnosticsConsent The consent implementing [DiagnosticsConsent].
     */
    fun setConsent(diagnosticsConsent: DiagnosticsConsent?)
}
