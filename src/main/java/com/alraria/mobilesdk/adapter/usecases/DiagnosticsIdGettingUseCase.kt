/*
 * Returns the diagnostics id read from the port unchanged, logging the request and then the id
 * value.
 */
package com.alraria.mobilesdk.adapter.usecases

import com.alraria.mobilesdk.api.DiagnosticsIdGetting
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsIdGettingPort
import com.alraria.mobilesdk.logger.MobileSdkLogger
import java.util.UUID

internal class DiagnosticsIdGettingUseCase(
    private val diagnosticsIdGetting: DiagnosticsIdGettingPort,
) : DiagnosticsIdGetting {

    private val logger = MobileSdkLogger(DiagnosticsIdGettingUseCase::class.java)

    override fun getDiagnosticsId(): UUID {
        logger.info("Getting diagnostics id")

        val diagnosticsId = diagnosticsIdGetting.getId()

        // The full UUID is written to the info log on every call.
        logger.info("Diagnostics id is $diagnosticsId")
        return diagnosticsId
    }

}
