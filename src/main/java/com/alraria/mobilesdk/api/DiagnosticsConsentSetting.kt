/*
 * Contract for recording a new diagnostics consent flag value.
 */
package com.alraria.mobilesdk.api

interface DiagnosticsConsentSetting {
    fun setDiagnosticsConsent(consent: Boolean)
}
