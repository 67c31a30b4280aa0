/*
 * Progress snapshot. The percentage is stored as given and is not computed from the byte counts.
 */
package com.alraria.mobilesdk.api.model.event

data class FirmwareUpdateProgress(
    val percentage: Double,
    val currentBytes: Int,
    val totalBytes: Int,
)
