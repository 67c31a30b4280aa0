/*
 * Reads and writes the diagnostics id and consent in the private DIAGNOSTICS-PREFERENCES file.
 */
package com.alraria.mobilesdk.adapter.android

import android.content.Context
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsClearingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsConsentGettingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsConsentSettingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsIdGettingPort
import com.alraria.mobilesdk.domain.model.DiagnosticsConsent
import java.util.UUID

/**
 * Keeps the diagnostics id and consent in shared preferences. The id is made once, on first read,
 * and stays the same until the preferences are cleared.
 */
class DiagnosticsAdapter(
    context: Context,
) : DiagnosticsIdGettingPort, DiagnosticsConsentGettingPort, DiagnosticsConsentSettingPort, DiagnosticsClearingPort {

    private val preferences = context.getSharedPreferences("DIAGNOSTICS-PREFERENCES", Context.MODE_PRIVATE)

    /**
     * Synchronized so two concurrent first calls can't each generate and save a different id.
     * apply writes to disk asynchronously, but the in-memory preferences already hold the new id
     * for the next read.
     */
    @Synchronized
    override fun getId(): UUID {
        preferences.getString(KEY_ID, null)?.let { return UUID.fromString(it) }
        return UUID.randomUUID().also { preferences.edit().putString(KEY_ID, it.toString()).apply() }
    }

    /**
     * setConsent stores the enum's ordinal, so this round-trips only as long as fromInt reads
     * ordinals back. A missing entry reads as 0.
     */
    override fun getConsent(): DiagnosticsConsent = DiagnosticsConsent.fromInt(preferences.getInt(KEY_CONSENT, 0))

    override fun setConsent(diagnosticsConsent: DiagnosticsConsent?) {
        preferences.edit().apply {
            // Passing null removes the entry, so the next getConsent falls back to the default 0.
            if (diagnosticsConsent == null) remove(KEY_CONSENT) else putInt(KEY_CONSENT, diagnosticsConsent.ordinal)
        }.apply()
    }

    private companion object {
        const val KEY_ID = "diagnostics.id"
        const val KEY_CONSENT = "diagnostics.consent"
    }
}
