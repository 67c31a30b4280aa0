package com.alraria.mobilesdk.api

interface DiagnosticsConsentGetting {
    /**
     * Read-only; consent is changed through DiagnosticsConsentSetting.
     */
    val diagnosticsConsent: Boolean
}
