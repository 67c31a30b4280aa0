package com.alraria.mobilesdk.core.port.spi.diagnostics

/** A port for deleting data related to diagnostics collection from a storage. */
interface DiagnosticsClearingPort
