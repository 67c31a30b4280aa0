package com.alraria.mobilesdk.core.port.spi.diagnostics

import com.alraria.mobilesdk.domain.model.DiagnosticsConsent

/**
 * Port for getting [DiagnosticsConsent] for diagnostics collection from a storage.
 */
fun interface DiagnosticsConsentGettingPort {

    /** Retrieves the currently set [DiagnosticsConsent] for diagnostics collection, [DiagnosticsConsent.DENIED] if not set. */
    fun getConsent(): DiagnosticsConsent
}
