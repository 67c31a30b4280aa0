/*
 * Offline key payload held as its raw string value, without parsing.
 */
package com.alraria.mobilesdk.api.model

data class OfflineKeyRawValue(val rawValue: String) : OfflineKeyPayload
