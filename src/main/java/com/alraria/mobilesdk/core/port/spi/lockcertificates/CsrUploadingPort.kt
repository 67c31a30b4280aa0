/*
 * Starts a background process for the certificate with the given UUID and returns no result to the
 * caller.
 */
package com.alraria.mobilesdk.core.port.spi.lockcertificates

import java.util.UUID

fun interface CsrUploadingPort {
    fun startBackgroundProcess(certificateId: UUID)
}
