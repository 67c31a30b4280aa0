/*
 * Records the user's diagnostics consent and switches collection to match. A true request stores
 * GRANTED and then enables collection, while a false request stores DENIED and then disables it.
 * Consent is always written before collection changes, and the closing log line is reached only if
 * both calls return without throwing.
 */
package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.api.DiagnosticsConsentSetting
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionDisablingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionEnablingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsConsentSettingPort
import com.alraria.mobilesdk.domain.model.DiagnosticsConsent
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class DiagnosticsConsentSettingUseCase(
    private val diagnosticsConsentSetting: DiagnosticsConsentSettingPort,
    private val diagnosticsEnabling: DiagnosticsCollectionEnablingPort,
    private val diagnosticsDisabling: DiagnosticsCollectionDisablingPort,
) : DiagnosticsConsentSetting {

    private val logger = MobileSdkLogger(DiagnosticsConsentSettingUseCase::class.java)

    override fun setDiagnosticsConsent(consent: Boolean) {
        logger.info("Setting diagnostics consent to $consent")

        // Each branch calls exactly one of the two collection ports, so calling twice with the
        // same value repeats both the store and the enable or disable call.
        if (consent) {
            diagnosticsConsentSetting.setConsent(DiagnosticsConsent.GRANTED)
            diagnosticsEnabling.enable()
        } else {
            diagnosticsConsentSetting.setConsent(DiagnosticsConsent.DENIED)
            diagnosticsDisabling.disable()
        }

        logger.info("Diagnostics consent was set to $consent")
    }

}
