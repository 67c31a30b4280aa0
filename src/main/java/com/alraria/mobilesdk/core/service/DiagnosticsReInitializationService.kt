/*
 * Holds the diagnostics clearing, id-getting and collection re-initialization ports plus a logger.
 * It implements IDiagnosticsReInitializationService, an interface that declares no members, so the
 * class exposes no operations of its own.
 */
package com.alraria.mobilesdk.core.service

import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsClearingPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsCollectionReInitializationPort
import com.alraria.mobilesdk.core.port.spi.diagnostics.DiagnosticsIdGettingPort
import com.alraria.mobilesdk.logger.MobileSdkLogger

internal class DiagnosticsReInitializationService(
    private val diagnosticsClearing: DiagnosticsClearingPort,
    private val diagnosticsIdGetting: DiagnosticsIdGettingPort,
    private val diagnosticsCollectionReInitialization: DiagnosticsCollectionReInitializationPort,
) : IDiagnosticsReInitializationService {

    private val logger = MobileSdkLogger(DiagnosticsReInitializationService::class.java)

}
