/*
 * Contract for synchronously reading the current diagnostics consent flag.
 */
package com.alraria.mobilesdk.api

interface DiagnosticsConsentGetting {
    fun getDiagnosticsConsent(): Boolean
}
