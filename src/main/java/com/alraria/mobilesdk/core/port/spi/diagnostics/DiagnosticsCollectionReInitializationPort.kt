package com.alraria.mobilesdk.core.port.spi.diagnostics

/**
 * An interface for re-initializing diagnostics data collection.
 */
interface DiagnosticsCollectionReInitializationPort
