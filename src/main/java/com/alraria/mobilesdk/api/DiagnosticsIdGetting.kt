/*
 * Contract for synchronously obtaining the diagnostics identifier as a UUID.
 */
package com.alraria.mobilesdk.api

import java.util.UUID

interface DiagnosticsIdGetting {
    fun getDiagnosticsId(): UUID
}
