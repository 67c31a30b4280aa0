/*
 * Answers the public consent query by reading the stored diagnostics consent through the port and
 * turning it into a Boolean, logging before the read and again with the outcome.
 */
package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.api.DiagnosticsConsentGetting
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsConsentGettingPort
import com.alraria.mobilesdk.domain.model.DiagnosticsConsent
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class DiagnosticsConsentGettingUseCase(
    private val diagnosticsConsentGetting: DiagnosticsConsentGettingPort,
) : DiagnosticsConsentGetting {

    private val logger = MobileSdkLogger(DiagnosticsConsentGettingUseCase::class.java)

    override fun getDiagnosticsConsent(): Boolean {
        logger.info("Getting diagnostics consent")

        // The when has no else branch, so it must cover every DiagnosticsConsent value: GRANTED
        // gives true and DENIED gives false.
        return when (diagnosticsConsentGetting.getConsent()) {
            DiagnosticsConsent.GRANTED -> {
                logger.info("Diagnostics consent is true")
                true
            }
            DiagnosticsConsent.DENIED -> {
                logger.info("Diagnostics consent is false")
                false
            }
        }
    }

}
